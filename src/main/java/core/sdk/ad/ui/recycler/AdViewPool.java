package core.sdk.ad.ui.recycler;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Ad view holders put aside for reuse, by view type.
 */
public class AdViewPool {
    public static final int DEFAULT_MAX_SCRAP = 5;

    public final SparseArray<ScrapData> scrapData = new SparseArray<>();

    /**
     * Takes out a pooled holder of the type, or null when none is left.
     */
    public AdViewHolder get(int type) {
        ScrapData data = scrapData.get(type);
        if (data == null || data.holders.isEmpty()) {
            return null;
        }
        return data.holders.remove(data.holders.size() - 1);
    }

    public static class ScrapData {
        public final ArrayList<AdViewHolder> holders = new ArrayList<>();
        public int maxScrap = DEFAULT_MAX_SCRAP;
    }
}
