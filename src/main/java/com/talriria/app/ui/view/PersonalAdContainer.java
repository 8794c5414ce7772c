/*
 * Vertical LinearLayout for shortcut entries from a PersonalTabConfig. Its shared clickListener
 * reads an Integer index from the clicked view's tag, looks up that entry in entries, opens its
 * URL and records a click stat.
 */
package com.talriria.app.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.talriria.app.net.bean.PersonalTabConfig;
import com.talriria.app.statsevent.personalentry.PersonalEntryClickStat;
import com.talriria.app.statsevent.personalentry.PersonalEntryStat;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;

import app.util.AppUtils2;

public class PersonalAdContainer extends LinearLayout {

    /**
     * Indexed by the Integer tag of each clicked view; it must be non-null before any view tagged
     * with an Integer is clicked.
     */
    public PersonalTabConfig.Entry[] entries;

    public PersonalAdContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                int idx = (Integer) tag;
                // Tags that are not Integers and indexes outside entries are ignored.
                if (idx >= 0 && idx < entries.length) {
                    PersonalTabConfig.Entry entry = entries[idx];
                    // Entries with an empty or null URL do nothing; otherwise the URL is opened
                    // and a SHORT_CUTS click stat with that URL is queued asynchronously.
                    if(!TextUtils.isEmpty(entry.getUrl())){
                        AppUtils2.openUrl(null, null, entry.getUrl(), false);
                        StatsHelper.asyncInsertStat(new StatsEvent[]{new PersonalEntryClickStat(PersonalEntryStat.PersonalEntryType.SHORT_CUTS.paramValue, entry.getUrl())});
                    }
                }
            }
        }
    };
}
