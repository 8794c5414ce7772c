/*
 * Holds frequency-control item arrays keyed by string, read and written through the Gson adapter
 * named in the annotation. getItems looks up one key, and getKeys returns the map's live key set.
 */
package app.ads.frequency;

import com.talriria.ad.baseplugin.bean.frequency.FrequencyControlAdapter;
import com.talriria.ad.baseplugin.bean.frequency.FrequencyControlItem;
import com.google.gson.annotations.JsonAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 控制key下对应的Item列表
 */
@JsonAdapter(FrequencyControlAdapter.class)
public class FrequencyControl {

    public Map<String, FrequencyControlItem[]> itemsByKey = new HashMap<>();

    @Override
    public String toString() {
        return "FrequencyControl(map=" + itemsByKey + ")";
    }

    /**
     * 获取key对应的配置
     *
     * @param observer 查找用的key
     * @return 广告频控配置数组
     */
    public FrequencyControlItem[] getItems(String observer) {
        // A null key returns null before the map lookup; an unknown key also yields null.
        if (observer == null) {
            return null;
        }
        return itemsByKey.get(observer);
    }

    public Set<String> getKeys() {
        return itemsByKey.keySet();
    }
}
