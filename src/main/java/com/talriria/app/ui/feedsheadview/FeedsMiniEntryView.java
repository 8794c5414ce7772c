/*
 * Shows a horizontal row of icon entries built from an IconsBean array, each with a title, a
 * remote image and an optional "new" or "hot" badge. bindIcons rebuilds the row only when the
 * array differs from the last one bound, and hides the row when the array is empty. A show stat is
 * logged for each entry as it is added. A tap opens the entry's URL in one of two ways, chosen by
 * its prefix, and logs a click stat.
 */
package com.talriria.app.ui.feedsheadview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriria.app.R;
import com.talriria.app.net.bean.FenriDexBean;
import com.facebook.drawee.view.SimpleDraweeView;

import app.util.AppUtils2;
import lib.app.common.util.CommonUtils;
import com.talriria.app.statsevent.feedsheadview.FeedsMiniEntryClick;
import com.talriria.app.statsevent.feedsheadview.FeedsMiniEntryShow;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;
import common.ArrayUtils;

public class FeedsMiniEntryView extends LinearLayout {

    /**
     * This is the construction context; it is used for inflating entries and reading screen width,
     * while the activity passed to bindIcons is used for colors and opening links.
     */
    public Context context;

    public FeedsMiniEntryView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Holds the last array bound, so a repeat bind with an equal array leaves the current children
     * untouched.
     */
    public FenriDexBean.IconsBean[] icons;

    public final void bindIcons(final Activity activity, FenriDexBean.IconsBean[] icons) {
        if (ArrayUtils.arrayEquals(this.icons, icons)) {
            return;
        }
        this.icons = icons;
        // Old entries are cleared before the early returns, so an empty array leaves the row both
        // hidden and empty.
        removeAllViews();
        if (ArrayUtils.isEmpty(icons)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setHorizontalGravity(Gravity.NO_GRAVITY);
        setBackgroundColor(activity.getResources().getColor(2131034268));
        final LayoutInflater inflater = LayoutInflater.from(context);
        //动态设置宽度
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The width is split over every array slot, including entries skipped below; for example,
        // 1080 px and 4 icons with one skipped gives three 270 px entries and 270 px left blank.
        int itemWidth = screenWidth / icons.length;
        for (final FenriDexBean.IconsBean icon : icons) {
            // Entries without an image URL or a title are left out entirely, with no view and no
            // show stat.
            if (icon == null || TextUtils.isEmpty(icon.getIcon()) || TextUtils.isEmpty(icon.getTitle())) {
                continue;
            }
            final View child = inflater
                    .inflate(2131427442, FeedsMiniEntryView.this, false);
            TextView title = (TextView) child.findViewById(R.id.channel_name);
            SimpleDraweeView icon1 = (SimpleDraweeView) child.findViewById(R.id.channel_icon);
            ImageView badge = (ImageView) child.findViewById(R.id.channel_badge);
            title.setText(icon.getTitle());
            CommonUtils.loadImage(icon1, icon.getIcon(), true, true, 0, 0);
            if (TextUtils.isEmpty(icon.getBadge())) {
                badge.setVisibility(View.GONE);
            } else {
                // Badge text is compared case-insensitively, so "HOT" also matches; any other text
                // hides the badge.
                if ("new".equals(icon.getBadge().toLowerCase())) {
                    badge.setImageResource(2131558430);
                } else if ("hot".equals(icon.getBadge().toLowerCase())) {
                    badge.setImageResource(2131558429);
                } else {
                    badge.setVisibility(View.GONE);
                }
            }
            child.setLayoutParams(new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT));
            addView(child);
            StatsHelper.asyncInsertStat(new StatsEvent[]{
                    new FeedsMiniEntryShow(FenriDexBean.FenriDexType.ICONS.paramValue, icon.getUrl())});
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Entries without a URL ignore taps and log no click stat.
                    if (TextUtils.isEmpty(icon.getUrl())) {
                        return;
                    }
                    // URLs with the "xblocal:" prefix go through openUrl, and all others through
                    // openAdLink.
                    if (icon.getUrl().startsWith("xblocal:")) {
                        AppUtils2.openUrl(activity, null, icon.getUrl(), false);
                    } else {
                        AppUtils2.openAdLink(activity, icon.getUrl(), null, 1);
                    }
                    StatsHelper.asyncInsertStat(new StatsEvent[]{
                            new FeedsMiniEntryClick(FenriDexBean.FenriDexType.ICONS.paramValue, icon.getUrl())});
                }
            });
        }
    }

}
