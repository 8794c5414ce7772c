/*
 * Vertical layout of personal-page entries that share one click listener; a click opens the
 * entry's URL and logs a click statistic.
 */
package app.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import app.util.AppUtils2;
import com.talriria.app.net.bean.PersonalTabConfig;
import com.talriria.app.statsevent.personalentry.PersonalEntryClickStat;
import com.talriria.app.statsevent.personalentry.PersonalEntryStat;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;

/**
 * 自定义入口聚合视图
 */
public class PersonalEntryLayout extends LinearLayout {

    /**
     * Must be set before any click reaches clickListener, which indexes it directly.
     */
    public PersonalTabConfig.Entry[] entries;

    public PersonalEntryLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);

    }

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each clicked view carries its entry position as an Integer tag. Any other tag leaves
            // index at -1 and the click is ignored, as is an index past the array's end.
            Object tag = v.getTag();
            int index = -1;
            if (tag instanceof Integer) {
                index = (int) tag;
            }
            if (index < 0 || index >= entries.length) {
                return;
            }
            PersonalTabConfig.Entry entry = entries[index];
            // Entries with a null or empty URL open nothing but still record the click event
            // below.
            if (!TextUtils.isEmpty(entry.getUrl())) {
                AppUtils2.openUrl(null, null, entry.getUrl(), false);
            }
            // Every entry is logged under the ACTIVITIES entry type with its URL.
            StatsEvent statsEvent = new PersonalEntryClickStat(PersonalEntryStat.PersonalEntryType.ACTIVITIES.paramValue, entry.getUrl());
            StatsHelper.asyncInsertStat(new StatsEvent[]{statsEvent});
        }
    };


}
