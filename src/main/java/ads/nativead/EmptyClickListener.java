package ads.nativead;

import android.view.View;

import java.util.Map;

public final class EmptyClickListener implements View.OnClickListener {

    /**
     * Shared stateless instance, so one listener can be reused everywhere.
     */
    public static final EmptyClickListener INSTANCE = new EmptyClickListener();

    @Override
    public final void onClick(View v) {
        // 只读取缓存表，不处理点击
        Map<String, CacheRecord> records = AdCache.records;
    }
}
