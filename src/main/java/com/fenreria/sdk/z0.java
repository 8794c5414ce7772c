package com.fenreria.sdk;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import app.annotation.ResourceId;

/**
 * Gson adapter for the ad slot a. The slot's own fields are read as they are; the native ad in
 * "admnative" is read as the h subclass for the slot's style id, and its element fields are filled
 * from "assets" by element id.
 */
public class z0 implements JsonDeserializer<a> {

    public static final Map<String, Class<? extends h>> STYLES = new HashMap<>();

    static {
        STYLES.put("2", k.class);
        STYLES.put("3", j.class);
        STYLES.put("5", l.class);
        STYLES.put("8", s.class);
        STYLES.put("9", n.class);
        STYLES.put("10", p.class);
        STYLES.put("11", q.class);
        STYLES.put("12", r.class);
        STYLES.put("201", o.class);
    }

    /** Reads the JSON fields only; the fields z0 fills itself are skipped. */
    private final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getDeclaringClass() == AdSlot.class
                            || (f.getDeclaringClass() == a.class && f.getName().equals("މ"));
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    @Override
    public a deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        a slot = gson.fromJson(object, a.class);
        slot.sid = slot.ԯ;
        slot.payload = object.toString();
        JsonElement nativeJson = object.get("admnative");
        if (nativeJson != null && nativeJson.isJsonObject()) {
            slot.މ = parseNative(nativeJson.getAsJsonObject(), slot.ԫ);
        }
        return slot;
    }

    private h parseNative(JsonObject json, String styleId) {
        Class<? extends h> clazz = STYLES.get(styleId);
        if (clazz == null) {
            return null;
        }
        h ad = gson.fromJson(json, clazz);
        Map<Integer, JsonObject> elements = new HashMap<>();
        h.Asset[] assets = gson.fromJson(json.get("assets"), h.Asset[].class);
        if (assets != null) {
            for (h.Asset asset : assets) {
                if (asset != null) {
                    elements.put(asset.id, asset.data);
                }
            }
        }
        // A style may take its elements from the style it extends (p, q and r from n).
        for (Class<?> type = clazz; type != h.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ResourceId resourceId = field.getAnnotation(ResourceId.class);
                if (resourceId != null) {
                    try {
                        field.set(ad, gson.fromJson(elements.get(resourceId.id()), field.getType()));
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ad;
    }
}
