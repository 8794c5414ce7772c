/*
 * Converts ad slot JSON to and from AdSlot2. It picks the slot class by the "type" member and the
 * native ad class by style id. deserialize reads the slot, then passes its "admnative" member to
 * parseNative. parseNative finds an AdObject2 subclass in AdTypeRegistry and fills its ResourceId
 * fields from the element list. serialize writes the slot back with its ad object under
 * "admnative".
 */
package com.fenreria.sdk;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import ad.core.AdTypeRegistry;

import app.annotation.ResourceId;

public class AdObjectAdapter implements JsonSerializer<AdSlot2>, JsonDeserializer<AdSlot2> {

    /**
     * Maps a slot type to its class; registering an existing type replaces its class.
     */
    private Map<String, Class<? extends AdSlot2>> classes;

    public AdObjectAdapter() {
        classes = new HashMap<>();
        registerType("ssp", SspAdObject.class);
    }

    @Override
    public AdSlot2 deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json == null) {
            return null;
        }

        final JsonObject jsonObject = json.getAsJsonObject();
        // The object must have a string "type" member, or getAsString fails.
        String type = jsonObject.get("type").getAsString();
        // A fresh Gson without this adapter reads the slot by reflection, so deserialize is not
        // reentered; a field named styleId would read "style_id".
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
        Class<? extends AdSlot2> clazz = classes.get(type);
        if (clazz != null) {
            AdSlot2 slot2 = gson.fromJson(jsonObject, clazz);
            String styleId = null;
            // Runs only if "sdk" was registered through registerType; such slots get a native ad
            // only when default_ad is true.
            if ("sdk".equals(type)) {
                boolean defaultAd = false;
                JsonElement defaultAdJE = jsonObject.get("default_ad");
                JsonElement defaultStyleJE = jsonObject.get("default_ad_styleid");
                if (defaultAdJE != null) {
                    defaultAd = defaultAdJE.getAsBoolean();
                }
                if (defaultStyleJE != null) {
                    styleId = defaultStyleJE.getAsString();
                }
                if (!defaultAd) {
                    return slot2;
                }
            }
            // Otherwise the slot's own styleId picks the native class.
            if (styleId == null) {
                styleId = slot2.styleId;
            }
            slot2.adObject = parseNative(gson, jsonObject.get("admnative"), styleId);
            return slot2;
        }
        return null;
    }

    public static AdObject2 parseNative(Gson gson, JsonElement json, String styleId) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        // Unknown style ids yield null rather than a partly built ad.
        Class<? extends AdObject2> clazz = AdTypeRegistry.find(styleId);
        if (clazz == null) {
            return null;
        }
        AdObject2 nativeAd = gson.fromJson(json, clazz);
        Map<Integer, JsonObject> map = new HashMap<>();
        if (nativeAd.getElements() != null) {
            // A repeated id keeps the last element's data.
            for (AdElement element : nativeAd.getElements()) {
                map.put(element.getId(), element.getData());
            }
        }
        // Fill each annotated field from the element data whose id matches the annotation
        for (Field field : clazz.getDeclaredFields()) {
            // Only fields declared on clazz itself are scanned, not inherited ones.
            ResourceId resourceId = field.getAnnotation(ResourceId.class);
            if (resourceId != null) {
                // An id with no element gives null data, which replaces whatever the first Gson
                // pass put in the field.
                Object data = gson.fromJson(map.get(resourceId.id()), field.getType());
                try {
                    field.setAccessible(true);
                    field.set(nativeAd, data);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return nativeAd;
    }

    @Override
    public JsonElement serialize(AdSlot2 src, Type typeOfSrc, JsonSerializationContext context) {
        Gson gson = new GsonBuilder().
                setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).
                create();
        final JsonObject jsonObject = gson.toJsonTree(src).getAsJsonObject();
        // Written under the key deserialize reads; add replaces any member of that name.
        jsonObject.add("admnative", gson.toJsonTree(src.adObject));
        return jsonObject;
    }

    public void registerType(String type, Class<? extends AdSlot2> clazz) {
        classes.put(type, clazz);
    }

}
