/*
 * Builds and shows a bottom popup for a q ad with an icon, title, button and close icon, after
 * closing any popup already open, and then sets ޠ to true. The close icon gets a
 * CloseIconClickListener for the same ad, while the popup and the button share the activity as
 * their click listener. The activity's ޘ must hold a q, or the cast throws ClassCastException.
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
import com.fenreria.sdk.q;
import com.fenreria.sdk.rewardedvideo.SspRewardVideoShowActivity;

import java.lang.ref.WeakReference;

import com.talriria.app.statsevent.adevent.RewardedVideoAssetClickEvent;
import ad.core.CacheEntry;
import ad.core.HttpClient;

public class Type11PopupRunnable implements Runnable {
    public final com.fenreria.sdk.rewardedvideo.u52c_2 holder;

    public Type11PopupRunnable(com.fenreria.sdk.rewardedvideo.u52c_2 holders) {
        this.holder = holders;
    }

    @Override
    public void run() {
        SspRewardVideoShowActivity activity = holder.Ϳ;
        q ad = (q) activity.ޘ;
        // Dismissing and clearing the previous popup keeps at most one popup showing.
        if (activity.ޞ != null) {
            activity.ޞ.dismiss();
            activity.ޞ = null;
        }
        View popupView = LayoutInflater.from(activity).inflate(R.layout.fenreria_rewardvideo_mid_pop2, null);
        // The root view has no area tag here, unlike the button, so the activity receives its
        // clicks untagged.
        popupView.setOnClickListener(activity);
        RoundImageView adIcon = popupView.findViewById(R.id.app_icon);
        TextView adTitle = popupView.findViewById(R.id.title_tv);
        TextView clickBtn = popupView.findViewById(R.id.down_btn);
        clickBtn.setTag(RewardedVideoAssetClickEvent.RewardedVideoClickArea.FBBANNERBUTTON);
        clickBtn.setOnClickListener(activity);
        View closeIcon = popupView.findViewById(R.id.type11_mid_close_icon);
        closeIcon.setOnClickListener(new CloseIconClickListener(activity, ad));
        // 8dp becomes the corner radius in pixels; at density 3.0 that is 24.
        adIcon.setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f,
                activity.getResources().getDisplayMetrics()));
        // The icon is fetched only when ad.Ԭ() is non-null, and the WeakReference lets the icon
        // view be collected if the popup closes first.
        if (ad.Ԭ() != null) {
            CacheEntry cacheEntry = new CacheEntry<>(activity.getApplicationContext(), ad.Ԭ().Ϳ(), 0, 0,
                    new HttpClient(null));
            cacheEntry.target = new WeakReference<>(adIcon);
            cacheEntry.fallbackView = new WeakReference<>(null);
            cacheEntry.load();
        }
        if (ad.֏() != null) {
            adTitle.setText(ad.֏().Ϳ());
        } else {
            // A missing title is removed from the layout, not just hidden.
            adTitle.setVisibility(View.GONE);
        }
        if (ad.ԭ() != null) {
            clickBtn.setText(ad.ԭ().Ϳ());
        }
        // ޞ is null at this point, so showAtLocation relies on activity.Ϳ having stored the new
        // popup in ޞ.
        activity.Ϳ(popupView, 32, LinearLayout.LayoutParams.WRAP_CONTENT);
        activity.ޞ.showAtLocation(activity.ԫ, Gravity.BOTTOM, 0, 0);
        activity.ޠ = true;
    }
}
