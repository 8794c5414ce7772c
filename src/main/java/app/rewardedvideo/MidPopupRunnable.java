/*
 * Builds and shows a bottom popup for an n ad: it closes any popup already open, fills an icon,
 * title, description and button from the ad, then shows the new popup and sets ޠ to true. Every
 * clickable view shares the activity as its listener, and a RewardedVideoClickArea tag is what
 * tells these clicks apart. The activity's ޘ must hold an n, or the cast throws
 * ClassCastException.
 */
package app.rewardedvideo;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenreria.mediation.max.R;
import com.fenreria.sdk.core.widget.RoundImageView;
import com.fenreria.sdk.n;
import com.fenreria.sdk.rewardedvideo.SspRewardVideoShowActivity;

import java.lang.ref.WeakReference;

import com.talriria.app.statsevent.adevent.RewardedVideoAssetClickEvent;
import ad.core.CacheEntry;
import ad.core.HttpClient;

public class MidPopupRunnable implements Runnable {
    public final com.fenreria.sdk.rewardedvideo.u52c_2 holder;

    public MidPopupRunnable(com.fenreria.sdk.rewardedvideo.u52c_2 holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        SspRewardVideoShowActivity activity = holder.Ϳ;
        n ad = (n) activity.ޘ;
        // Closing and clearing the old popup first means only one popup is on screen at a time.
        if (activity.ޞ != null) {
            activity.ޞ.dismiss();
            activity.ޞ = null;
        }
        View popupView = LayoutInflater.from(activity).inflate(R.layout.fenreria_rewardvideo_mid_pop, null);
        // The whole popup, its button row and the button each get a different area tag, so the
        // activity can tell where the click landed.
        popupView.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.FBBANNER);
        popupView.setOnClickListener(activity);
        LinearLayout poc = popupView.findViewById(R.id.pop_c);
        poc.setBackgroundResource(R.drawable.fenreria_bg_rewardvideo_pop2);
        LinearLayout clickBtnLin = popupView.findViewById(R.id.down_btn_lin_start);
        clickBtnLin.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.BBANNERBUTTON);
        clickBtnLin.setOnClickListener(activity);
        RoundImageView adIcon = popupView.findViewById(R.id.app_icon);
        TextView adTitle = popupView.findViewById(R.id.title_tv);
        TextView adDesc = popupView.findViewById(R.id.desc_tv);
        TextView clickBtn = popupView.findViewById(R.id.down_btn);
        clickBtn.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.FBBANNERBUTTON);
        clickBtn.setOnClickListener(activity);
        // Converts 8dp to pixels for the corner radius; at density 2.0 this gives 16, and the int
        // cast drops any fraction.
        adIcon.setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f,
                activity.getResources().getDisplayMetrics()));
        if (ad.Ԭ() != null) {
            // The icon loads only when ad.Ԭ() is non-null; otherwise the icon view stays at its
            // layout default.
            CacheEntry cacheEntry = new CacheEntry<>(activity.getApplicationContext(), ad.Ԭ().Ϳ(), 0, 0,
                    new HttpClient(null));
            // A WeakReference to the icon means the load does not keep the popup's views alive
            // after the popup is gone.
            cacheEntry.target = new WeakReference<>(adIcon);
            cacheEntry.fallbackView = new WeakReference<>(null);
            cacheEntry.load();
        }
        if (ad.֏() != null) {
            adTitle.setText(ad.֏().Ϳ());
        } else {
            // GONE removes the missing title from the layout, so it takes no space.
            adTitle.setVisibility(View.GONE);
        }
        if (ad.Ԯ() != null) {
            adDesc.setText(ad.Ԯ().Ϳ());
        } else {
            adDesc.setVisibility(View.GONE);
        }
        // With no ԭ() value, the button keeps the text from its layout.
        if (ad.ԭ() != null) {
            clickBtn.setText(ad.ԭ().Ϳ());
        }
        // ޞ was cleared above, so showAtLocation below depends on activity.Ϳ having stored the new
        // popup in ޞ.
        activity.Ϳ(popupView, 32, LinearLayout.LayoutParams.WRAP_CONTENT);
        activity.ޞ.showAtLocation(activity.ԫ, Gravity.BOTTOM, 0, 0);
        activity.ޠ = true;
    }
}
