package com.talriria.app.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.talriria.app.net.bean.PersonalTabConfig;

import lib.app.common.stat.event.ClickEvent;
import lib.app.common.stat.event.EventParams;
import lib.app.track.TrackEvent;
import lib.app.track.Tracker;
import lib.app.util.base.AppUtils;

public class PersonalAdListContainer extends LinearLayout {
    public PersonalTabConfig.Entry[] entries;

    public PersonalAdListContainer(Context context) {
        super(context);
        this.setOrientation(VERTICAL);
    }

    /**
     * Each child view must carry its index into entries as an Integer tag. Other tags and
     * out-of-range indexes are ignored. entries must be set before any click. The click is tracked
     * even when the URL is empty, but a URL is opened only when it is non-empty.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                int pos = (int) tag;
                if (pos >= 0 && pos < entries.length) {
                    PersonalTabConfig.Entry entry = entries[pos];
                    if (!TextUtils.isEmpty(entry.getUrl())) {
                        AppUtils.openUrl(null, null, entry.getUrl(), false);
                    }
                    Tracker.track(new TrackEvent[]{
                            new ClickEvent(EventParams.Page.ACTIVITIES.paramValue, entry.getUrl())
                    });
                }
            }
        }
    };
}
