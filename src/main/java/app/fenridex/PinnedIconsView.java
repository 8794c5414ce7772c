/*
 * Builds a horizontal row of tappable entries from an array of icon beans, giving each entry that
 * has both an icon and a title an image, a title and an optional badge. Binding the same array
 * again does nothing, and an empty array hides the whole row. Each entry added is logged as a show
 * event. A tap opens the entry's url, either through the local-url path or the ad-link path, and
 * then logs a click.
 */
package app.fenridex;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriria.app.net.bean.FenriDexBean;
import com.talriria.app.statsevent.feedsheadview.FeedsMiniEntryClick;
import com.talriria.app.statsevent.feedsheadview.FeedsMiniEntryShow;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import app.collection.ArrayUtils;
import app.util.AppUtils2;

public class PinnedIconsView extends LinearLayout {

  public FenriDexBean.IconsBean[] icons;
  public Context context;

  public PinnedIconsView(Context context) {
    super(context);
    this.context = context;
  }

  public final void bindIcons(Activity activity, FenriDexBean.IconsBean[] icons) {
    // A match by ArrayUtils.isSame keeps the current children, so no new show events are logged.
    if (ArrayUtils.isSame(this.icons, icons)) {
      return;
    }
    this.icons = icons;

    // Old entries are dropped before the empty check, so an empty bind leaves no stale entries
    // under the hidden row.
    this.removeAllViews();

    if (ArrayUtils.isEmpty(icons)) {
      this.setVisibility(View.GONE);
      return;
    }

    this.setVisibility(View.VISIBLE);

    this.setHorizontalGravity(Gravity.NO_GRAVITY);
    this.setBackgroundColor(activity.getResources().getColor(2131099815));
    LayoutInflater inflater = LayoutInflater.from(context);
    // Divides by the full array length, counting entries skipped below; e.g. 1080 px with 4 icons
    // gives 270 px each even if only 3 are shown. Only reached with a non-empty array, so there is
    // no division by zero.
    int textWidth = context.getResources().getDisplayMetrics().widthPixels / icons.length;
    for (FenriDexBean.IconsBean icon : icons) {
      if (icon != null && !TextUtils.isEmpty(icon.getIcon())
              && !TextUtils.isEmpty(icon.getTitle())) {
        View view = inflater.inflate(2131558559, this, false);
        TextView textView = view.findViewById(2131362225);
        SimpleDraweeView iconView = view.findViewById(2131362222);
        ImageView badgeView = view.findViewById(2131363006);
        textView.setText(icon.getTitle());
        AppUtils2.loadImage(iconView, icon.getIcon(), true, true, 0, 0);
        if (!TextUtils.isEmpty(icon.getBadge())) {
          // Lowercasing makes the match case-insensitive, so "NEW" picks the same image as "new";
          // any other badge text hides the badge.
          if ("new".equals(icon.getBadge().toLowerCase())) {
            badgeView.setImageResource(2131689528);
          } else if ("hot".equals(icon.getBadge().toLowerCase())) {
            badgeView.setImageResource(2131689527);
          } else {
            badgeView.setVisibility(View.GONE);
          }
        } else {
          badgeView.setVisibility(View.GONE);
        }

        view.setLayoutParams(new LayoutParams(textWidth, LayoutParams.WRAP_CONTENT));
        addView(view);
        // One show event per entry added, logged even when its url is empty.
        StatsHelper.asyncInsertStat(new StatsEvent[]{new FeedsMiniEntryShow(FenriDexBean.FenriDexType.ICONS.paramValue, icon.getUrl())});
        view.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            // An entry with no url does nothing on tap and logs no click.
            if (TextUtils.isEmpty(icon.getUrl())) {
              return;
            }
            if (icon.getUrl().startsWith("xblocal:")) {
              AppUtils2.openUrl(activity, null, icon.getUrl(), false);
            } else {
              AppUtils2.openAdLink(activity, icon.getUrl(), null, 1);
            }
            StatsHelper.asyncInsertStat(new StatsEvent[]{new FeedsMiniEntryClick(FenriDexBean.FenriDexType.ICONS.paramValue, icon.getUrl())});
          }
        });
      }
    }

  }

}
