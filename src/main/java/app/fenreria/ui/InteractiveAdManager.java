/*
 * Shows a floating image ad over the content view of a weakly held activity and rotates through
 * the ad's assets on a timer. attach binds a new activity and resumes the current asset. showAsset
 * moves to the requested index, rebuilds the view for that asset, reports impressions and posts
 * rotateRunnable to advance later. hide stops the timer and hides the view; release also cancels
 * the pending request and drops the bean and view. InteractiveAdRequestCallback fills in adBean
 * and clears request.
 */
package app.fenreria.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import ad.interactive.InteractiveCloseListener;
import app.config.CancelableCall;
import drawee.ControllerFactory;
import controller.ControllerBuilder;
import tracker.report.FailedTrackerCache;
import app.ui.common.AdClickListener;
import app.ui.common.PopupImageView;
import app.util.AppUtils;
import com.talriria.app.MainActivity;
import com.talriria.app.net.bean.ad.InteractiveAdBean;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.lang.ref.WeakReference;

public class InteractiveAdManager {
    public static InteractiveAdManager instance;

    /**
     * Creates the shared instance on first call; there is no locking.
     */
    public static InteractiveAdManager getInstance() {
        if (instance == null) {
            instance = new InteractiveAdManager();
        }
        return instance;
    }

    public WeakReference<Activity> activityRef;

    public InteractiveAdBean adBean;
    public PopupImageView adView;
    /**
     * Index into adBean's asset list of the asset on screen; kept across attach so a new activity
     * resumes the same asset.
     */
    public int assetIndex;

    public Handler handler = new Handler();
    /**
     * Each tick asks for the following asset; showAsset wraps past the end back to 0.
     */
    public Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            showAsset(true, assetIndex + 1);
        }
    };

    public CancelableCall request;

    /**
     * showAsset(false, ...) only removes the pending rotation, so the view stays attached but GONE
     * until attach makes it visible.
     */
    public void hide() {
        showAsset(false, assetIndex);
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Precondition: with rotate true, adBean and its asset list are non-null. The index wraps:
     * with 3 assets, index 2 asks for 3, which is past the end, so 0 is shown.
     */
    public final void showAsset(boolean rotate, int newIndex) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (!rotate) {
            handler.removeCallbacks(rotateRunnable);
            return;
        }
        if (newIndex < adBean.getAssertList().length) {
            assetIndex = newIndex;
        } else {
            assetIndex = 0;
        }
        // Assets without an image are skipped by recursing to the next index. hasAnyImage is
        // checked first so a list with no images returns instead of recursing forever; e.g. assets
        // [empty, "a.png"] starting at 0 recurse once and show asset 1.
        if (TextUtils.isEmpty(adBean.getAssertList()[assetIndex].getImg())) {
            if (!hasAnyImage()) {
                return;
            }
            showAsset(rotate, assetIndex + 1);
            return;
        }
        FrameLayout contentView = activityRef.get().getWindow().getDecorView().findViewById(android.R.id.content);
        // The view is reused but first detached from any parent, since a view can have only one
        // parent and addView below would otherwise throw. A view whose context is an older
        // activity is replaced by one built on the current activity.
        if (adView == null) {
            adView = new PopupImageView(activityRef.get());
        } else {
            ViewParent parent = adView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(adView);
            }
            if (adView.getContext() != activityRef.get()) {
                adView = new PopupImageView(activityRef.get());
            }
        }
        PopupImageView view = adView;
        InteractiveAdBean bean = adBean;
        int index = assetIndex;
        // size, margins, image and trackers of the current asset
        if (bean != null && bean.getAssertList() != null && bean.getAssertList()[index] != null) {
            // Defaults when the asset has no window: wrap-content size, 12 dp from the right and
            // 160 dp from the bottom.
            int rightMargin = AppUtils.dpToPx(view.getContext(), 12.0F);
            int bottomMargin = AppUtils.dpToPx(view.getContext(), 160.0F);
            InteractiveAdBean.AppFloatIconWindow window = bean.getAssertList()[index].getWindow();
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (window != null) {
                // Each value overrides its default only when the string is present and parseSize
                // returns a non-null result.
                if (!TextUtils.isEmpty(window.getWidth()) && view.parseSize(window.getWidth()) != null) {
                    width = view.parseSize(window.getWidth());
                }
                if (!TextUtils.isEmpty(window.getHeight()) && view.parseSize(window.getHeight()) != null) {
                    height = view.parseSize(window.getHeight());
                }
                if (!TextUtils.isEmpty(window.getRight()) && view.parseSize(window.getRight()) != null) {
                    rightMargin = view.parseSize(window.getRight());
                }
                if (!TextUtils.isEmpty(window.getBottom()) && view.parseSize(window.getBottom()) != null) {
                    bottomMargin = view.parseSize(window.getBottom());
                }
            }
            view.image.getLayoutParams().width = width;
            view.image.getLayoutParams().height = height;
            ViewGroup.LayoutParams layoutParams = view.container.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                params.bottomMargin = bottomMargin;
                params.rightMargin = rightMargin;
            }
            InteractiveAdBean.FloatIconAssert asset = bean.getAssertList()[index];
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(asset.getImg())).build();
            ControllerBuilder builder = ControllerFactory.newControllerBuilder();
            builder.autoPlayAnimations = true;
            builder.imageRequest = imageRequest;
            // The old controller is passed in so the image view can reuse it for the new image;
            // animations start on their own.
            builder.oldController = view.image.getController();
            view.image.setController(builder.build());
            // The ad-level impression URL is reported once: hasimpl is set after the first report,
            // so later rotations of the same bean skip it. The per-asset tracker below follows the
            // same rule for each asset.
            if (bean.getTracker() != null && !TextUtils.isEmpty(bean.getTracker().getImpl())
                    && !bean.getTracker().isHasimpl()) {
                FailedTrackerCache.getInstance().reportUrls(new String[]{bean.getTracker().getImpl()});
                bean.getTracker().setHasimpl(true);
            }
            if (asset.getTracker() != null && !TextUtils.isEmpty(asset.getTracker().getImpl())
                    && !asset.getTracker().isHasimpl()) {
                FailedTrackerCache.getInstance().reportUrls(new String[]{asset.getTracker().getImpl()});
                asset.getTracker().setHasimpl(true);
            }
            view.image.setOnClickListener(new AdClickListener(asset, bean, 0));
            view.closeView.setOnClickListener(new InteractiveCloseListener(asset, bean, 1));
        }
        // Added whether or not the asset block above ran, so a null asset still puts the reused
        // view on screen.
        contentView.addView(adView);
        // The interval is in seconds: 5 gives 5000 ms, and zero or less falls back to 10 seconds.
        // No pending callback is removed here; attach removes it before calling.
        handler.postDelayed(rotateRunnable, adBean.getAssertInterval() > 0 ? adBean.getAssertInterval() * 1000 : 10000L);
        // While MainActivity shows its guide, the ad is hidden right after being added and
        // rotation stops.
        if (activityRef.get() instanceof MainActivity) {
            if (((MainActivity) activityRef.get()).isShowGuide()) {
                hide();
            }
        }
    }

    /**
     * Skips null entries, unlike the index check in showAsset.
     */
    private boolean hasAnyImage() {
        for (InteractiveAdBean.FloatIconAssert a : adBean.getAssertList()) {
            if (a != null && !TextUtils.isEmpty(a.getImg())) {
                return true;
            }
        }
        return false;
    }

    /**
     * activityRef is kept, so a later attach is still needed to bind an activity.
     */
    public void release() {
        if (request != null) {
            request.cancel();
            request = null;
        }
        handler.removeCallbacks(rotateRunnable);
        adView = null;
        adBean = null;
    }

    public void attach(Activity activity) {
        // Stored even when no bean is loaded, so a later reply can show the ad in this activity.
        activityRef = new WeakReference<>(activity);
        if (activityRef.get() == null) {
            return;
        }
        if (adBean == null) {
            return;
        }
        handler.removeCallbacks(rotateRunnable);
        // An empty asset list only detaches the view; nothing is shown or scheduled.
        if (adBean.getAssertList() == null || adBean.getAssertList().length == 0) {
            if (adView != null) {
                ViewParent parent = adView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(adView);
                }
            }
            return;
        }
        // Rotation restarts at the saved index rather than at 0.
        showAsset(true, assetIndex);
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }
}
