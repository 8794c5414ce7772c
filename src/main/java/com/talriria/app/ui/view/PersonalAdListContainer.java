/*
 * Vertical list container whose shared click listener maps a clicked child's Integer tag to an
 * index in entries. It then opens that entry's URL and records a click statistic.
 */
package com.talriria.app.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.talriria.app.net.bean.PersonalTabConfig;

import com.talriria.app.statsevent.personalentry.PersonalEntryClickStat;
import com.talriria.app.statsevent.personalentry.PersonalEntryStat;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;
import app.util.AppUtils2;

public class PersonalAdListContainer extends LinearLayout {
    /**
     * Indexed by the Integer tag of a clicked child, so it must be set before any click arrives.
     */
    public PersonalTabConfig.Entry[] entries;

    public PersonalAdListContainer(Context context) {
        super(context);
        this.setOrientation(VERTICAL);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                int pos = (int) tag;
                // Tags that are not Integers or fall outside 0..entries.length-1 are ignored. For
                // example, tag 2 with three entries selects entries[2].
                if (pos >= 0 && pos < entries.length) {
                    PersonalTabConfig.Entry entry = entries[pos];
                    if (!TextUtils.isEmpty(entry.getUrl())) {
                        AppUtils2.openUrl(null, null, entry.getUrl(), false);
                    }
                    // The click is recorded even when the URL is empty and nothing opens, always
                    // with the ACTIVITIES type.
                    StatsHelper.asyncInsertStat(new StatsEvent[]{
                            new PersonalEntryClickStat(PersonalEntryStat.PersonalEntryType.ACTIVITIES.paramValue, entry.getUrl())
                    });
                }
            }
        }
    };
}
