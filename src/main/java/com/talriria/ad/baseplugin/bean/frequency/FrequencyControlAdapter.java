/*
 * Converts FrequencyControl to and from a JSON object in which each key maps to an array of
 * FrequencyControlItem. deserialize builds a new FrequencyControl and puts each array that parses
 * into its itemsByKey map under the JSON key. serialize walks getKeys, asks getItems for each
 * key's array and writes it back under the same key. Both directions hand the array work to Gson's
 * context, so the items themselves follow Gson's default field mapping.
 */
package com.talriria.ad.baseplugin.bean.frequency;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

import app.ads.frequency.FrequencyControl;

/***
 * 频控配置类型的自定义序列化和反序列化适配器
 */
public class FrequencyControlAdapter implements JsonSerializer<FrequencyControl>, JsonDeserializer<FrequencyControl> {

    @Override
    public FrequencyControl deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // An array, primitive or JSON null yields null rather than an error.
        if (!json.isJsonObject()) {
            return null;
        }
        JsonObject jobj = json.getAsJsonObject();
        FrequencyControl frequencyControl = new FrequencyControl();
        Set<Map.Entry<String, JsonElement>> entrySet = jobj.entrySet();
        String key;
        JsonElement value;
        for (Map.Entry<String, JsonElement> entry : entrySet) {
            key = entry.getKey();
            if (key == null) {
                continue;
            }
            // A value that does not parse as an item array throws JsonParseException, which is
            // caught so that only that key is dropped. For example, {"a":[{...}],"b":5} keeps only
            // "a".
            try {
                value = entry.getValue();
                FrequencyControlItem[] items = context.deserialize(value, FrequencyControlItem[].class);
                // A JSON null value deserializes to null, so its key is left out of the map.
                if (items != null)
                    frequencyControl.itemsByKey.put(key, items);
            } catch (JsonParseException e) {
                // ignored
            }
        }
        return frequencyControl;
    }

    @Override
    public JsonElement serialize(FrequencyControl src, Type typeOfSrc, JsonSerializationContext context) {
        // A null source gives no element at all.
        if (src == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        Set<String> keys = src.getKeys();
        for (String key : keys) {
            FrequencyControlItem[] items = src.getItems(key);
            // Keys without items are skipped, so the output never holds a null entry.
            if (items == null) {
                continue;
            }
            JsonElement child = context.serialize(items, FrequencyControlItem[].class);
            json.add(key, child);
        }
        return json;
    }
}
