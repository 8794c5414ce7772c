/*
 * Custom Gson serializer and deserializer for AdvertBean that picks the concrete bean class from
 * the JSON "type" value and attaches a style-specific AdObject read from the "admnative" member.
 * Deserialization parses the bean with snake_case field names, and for sdk entries continues only
 * when default_ad is true. The AdObject subclass is then chosen by style id, and its annotated
 * fields are filled from matching assets. Serialization reverses this by adding the AdObject back
 * under admnative.
 */
package com.talriria.app.net;

import com.talriria.app.net.bean.ad.AdvertBean;
import com.talriria.app.net.bean.ad.AllianceAdvert;
import com.talriria.app.net.bean.ad.SspAdvertBean;
import com.talriria.app.net.bean.ad.attri.AdAsset;
import com.talriria.app.net.bean.ad.attri.AdObject;
import com.talriria.app.net.bean.ad.attri.AdObjectStyle;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import annotation.InjectId;

public class AdvertDataJsonAdapter implements JsonSerializer<AdvertBean>, JsonDeserializer<AdvertBean> {

    /**
     * Returns null when the element is absent or the style id maps to no AdObject class. Assets
     * are indexed by id, so a repeated id keeps the last data. Each declared field carrying
     * InjectId is parsed from the asset with that id; a missing id hands Gson a null element,
     * which sets the field to null. Only fields declared on the chosen class itself are scanned,
     * not inherited ones.
     */
    private static AdObject parseAdObject(Gson gson, JsonElement element, String styleId) {
        if (element == null)
            return null;
        Class<? extends AdObject> cls = AdObjectStyle.clsOfStyle(styleId);
        if (cls == null) {
            return null;
        }
        AdObject ret = gson.fromJson(element, cls);
        Map<Integer, JsonObject> idDataMap = new HashMap<>();
        if (ret.getAssets() != null) {
            for (AdAsset adAsset : ret.getAssets()) {
                idDataMap.put(adAsset.getId(), adAsset.getData());
            }
        }

        //注入子属性,完成数据错位的操作
        Field[] fields = cls.getDeclaredFields();
        for (Field field : fields) {
            //找到注入的ID
            InjectId annota = field.getAnnotation(InjectId.class);
            if (annota != null) {
                Object o = gson.fromJson(idDataMap.get(annota.id()), field.getType());
                try {
                    field.setAccessible(true);
                    field.set(ret, o);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
    public static final  String SDK  = "sdk";
    /**
     * Maps the JSON type string to a bean class; calling registerEvent with an existing key
     * replaces its class.
     */
    private Map<String, Class<? extends AdvertBean>> registeredAdverts = new HashMap<>();

    public AdvertDataJsonAdapter() {
        registerEvent("ssp", SspAdvertBean.class);
        registerEvent(SDK,AllianceAdvert.class);
    }

    public void registerEvent(String event, Class<? extends AdvertBean> model) {
                    registeredAdverts.put(event, model);
    }

    @Override
    public AdvertBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null)
            return null;
        JsonObject object = json.getAsJsonObject();//先拿type

        String type = object.get("type").getAsString();
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
        // An unregistered type yields null rather than an exception.
        Class<? extends AdvertBean> advertCls = registeredAdverts.get(type);
        if (advertCls != null) {
            AdvertBean ret = gson.fromJson(object, advertCls);
            String styleId = null;
            //判断是否返回有后台广告
            if (SDK.equals(type)) {
                //开始判断是否是有默认广告
                boolean default_ad = false;
                JsonElement defaultAdEle = object.get("default_ad");
                JsonElement defaultStyleIdEle = object.get("default_ad_styleid");
                if (defaultAdEle != null) {
                    default_ad = defaultAdEle.getAsBoolean();
                }
                if (defaultStyleIdEle != null) {
                    styleId = defaultStyleIdEle.getAsString();
                }
                //如果不是默认广告,直接返回
                if (!default_ad)
                    return ret;

            }
            //只保存admnative对象
            if(styleId == null){
                styleId = ret.getStyleId();
            }
            AdObject adObject = parseAdObject(gson,object.get("admnative"),styleId);
            ret.setAdObject(adObject);
            return ret;
        }
        return null;
    }

    @Override
    public JsonElement serialize(AdvertBean src, Type typeOfSrc, JsonSerializationContext context) {
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
        JsonElement e = gson.toJsonTree(src);
        JsonObject object = e.getAsJsonObject();
        // A null AdObject becomes JSON null, so the admnative member is always written.
        JsonElement admnative = gson.toJsonTree(src.getAdObject());
        object.add("admnative",admnative);
        return object;
    }

}
