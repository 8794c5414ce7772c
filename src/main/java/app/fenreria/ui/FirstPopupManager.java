/*
 * Fetches a server-chosen popup task and shows it as a web page in a dialog, tracking the current
 * tab of a weakly held activity. requestPopup posts a query, and when a reply names a task it
 * stores the task in popupBean and passes control to scheduleShow. scheduleShow waits the task's
 * delay on the handler, then showPopup builds a web popup controller. At most one popup bean and
 * one request exist at a time, because requestPopup returns early while either is set. Dismissing
 * the dialog records a close event, clears the popup and at once asks for the next one with the
 * CLOSE action.
 */
package app.fenreria.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebSettings;

import app.api.RequestParams;
import app.callback.ResultCallback;
import app.config.CancelableCall;
import app.config.GsonResponseParser;
import http.HttpClient;
import app.ui.common.PopupController;
import app.ui.common.PopupWebViewClient;
import app.ui.common.WebPopupController;
import app.util.AppUtils2;
import com.talriria.app.MainActivity;
import com.talriria.app.net.bean.FirstPopupBean;
import com.talriria.app.statsevent.firstpop.FirstPopCloseStat;
import com.talriria.app.ui.webview.CustomWebView;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class FirstPopupManager {
    public static FirstPopupManager instance;

    /**
     * Creates the shared instance on first call; there is no locking.
     */
    public static FirstPopupManager getInstance() {
        if (instance == null) {
            instance = new FirstPopupManager();
        }
        return instance;
    }

    public PopupController popupDialog;

    public String lastTaskName;

    public WeakReference<Activity> activityRef;

    public FirstPopupBean popupBean;

    public CancelableCall currentRequest;

    /**
     * Order matters: clearPopup must null popupBean before requestPopup runs, or requestPopup
     * returns at once because a popup still looks alive. The close stat is recorded first, while
     * popupBean still holds the task name.
     */
    public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            StatsHelper.asyncInsertStat(new StatsEvent[]{new FirstPopCloseStat(popupBean == null ? "" : popupBean.getTaskName(), getCurrentTabId())});
            clearPopup();
            String currentTabId = getCurrentTabId();
            requestPopup(PopupController.PopupAction.CLOSE, currentTabId);
        }
    };

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the manager.
     */
    public Handler handler = new Handler();
    public Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            showPopup();
        }
    };

    /**
     * Precondition: popupBean is non-null, since its locations are read without a check. An empty
     * or null location stands for the current tab. A task with no locations is allowed anywhere;
     * otherwise the location must equal one entry exactly, e.g. locations ["home","me"] with
     * location "me" gives true.
     */
    public boolean isLocationAllowed(String location) {
        if (TextUtils.isEmpty(location)) {
            location = getCurrentTabId();
        }
        if (popupBean.getTaskLocations() == null || popupBean.getTaskLocations().length <= 0) {
            return true;
        }
        for (String fp : popupBean.getTaskLocations()) {
            if (fp.equals(location)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns "" when the activity is gone or has no current tab; the activity is cast to
     * MainActivity, so activityRef must hold one.
     */
    public String getCurrentTabId() {
        String currentTabId = "";
        if (activityRef != null && activityRef.get() != null && ((MainActivity) activityRef.get()).getCurrentTab() != null) {
            currentTabId = ((MainActivity) activityRef.get()).getCurrentTab().getIdentifier();
        }
        return currentTabId;
    }

    /**
     * Focus is a delay in seconds: focus 3 posts showPopup after 3000 ms and replaces any earlier
     * pending show, while zero or less shows at once. A disallowed location only cancels a pending
     * show and leaves popupBean set.
     */
    public final void scheduleShow(String location) {
        if (isLocationAllowed(location)) {
            if (popupBean.getFocus() > 0) {
                handler.removeCallbacks(showRunnable);
                handler.postDelayed(showRunnable, popupBean.getFocus() * 1000);
            } else {
                showPopup();
            }
        } else {
            handler.removeCallbacks(showRunnable);
        }
    }

    /**
     * Only WebPopupController instances are assigned to popupDialog in this class, so the cast
     * holds for those values.
     */
    public void clearPopup() {
        popupBean = null;
        if (popupDialog != null) {
            ((WebPopupController) popupDialog).releaseWebView();
        }
        popupDialog = null;
    }

    /**
     * location is sent as given; the tab is resolved only later, when scheduleShow(null) calls
     * isLocationAllowed.
     */
    public void requestPopup(PopupController.PopupAction showAction, String location) {
        if (popupBean != null) { // only one popup alive
            return;
        }
        if (currentRequest != null) {
            return;
        }
        // Copied now so the request carries the task name as it was when the query started.
        final String lastTaskName = this.lastTaskName;
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                FirstPopupBean result = (FirstPopupBean) o;
                // Cleared in all three callbacks so a finished call never blocks a later
                // requestPopup.
                currentRequest = null;
                // A reply that arrives after the activity is gone is dropped, and popupBean stays
                // null.
                if (activityRef == null || activityRef.get() == null) {
                    return;
                }
                if (!TextUtils.isEmpty(result.getTaskName())) { // task ready
                    // Checked again because popupBean may have been set while this call was in
                    // flight.
                    if (popupBean == null) { // no other popup running
                        popupBean = result;
                        scheduleShow(null);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                currentRequest = null;
            }

            @Override
            public void onComplete() {
                currentRequest = null;
            }
        };
        // Runs after the callback is built but before any request is sent, so a null action throws
        // with no call in flight.
        Objects.requireNonNull(showAction, "showAction is marked @NonNull but is null");
        String url = android.support.v4.media.u52a.ԫ("event", new StringBuilder(), "/v1/popup/query");
        RequestParams request = new RequestParams(url);
        request.params.put("location", location);
        request.params.put("action", showAction.value);
        if (!TextUtils.isEmpty(lastTaskName)) {
            request.params.put("last_popup_task_name", lastTaskName);
        }
        // The parser reads the "data" field of the reply into a FirstPopupBean; the returned
        // handle marks the call as in flight.
        currentRequest = HttpClient.post(request.url, request.toJson().toString(),
                new GsonResponseParser<>(FirstPopupBean.class, new String[]{"data"}), callback);
    }

    /**
     * Each failed guard drops popupBean so a later requestPopup can fetch again; a bean that
     * arrives while a dialog already exists is discarded this way.
     */
    public final void showPopup() {
        if (activityRef == null || activityRef.get() == null) {
            popupBean = null;
            return;
        } else if (popupBean == null || TextUtils.isEmpty(popupBean.getTaskName())) {
            popupBean = null;
            return;
        } else if (popupDialog != null) { // only one popup
            popupBean = null;
            return;
        }
        // Only task names starting with "webview" produce a popup; any other name discards the
        // bean.
        if (popupBean.getTaskName().startsWith("webview")) {
            WebPopupController controller = new WebPopupController(popupBean);
            popupDialog = controller;
            Activity activity = activityRef.get();
            // build the dialog and load the popup page into a transparent web view
            if (controller.bean != null && controller.bean.getTaskParam() != null
                    && !TextUtils.isEmpty(controller.bean.getTaskParam().getUrl())) {
                // Cookies for the page address are synced before the web view loads it.
                AppUtils2.syncCookies(controller.bean.getTaskParam().getUrl());
                // Attaching dismissListener here is what ties the close stat and the next request
                // to this dialog. This method only creates the dialog and starts the page load.
                controller.dialog = new AlertDialog.Builder(activity).setCancelable(true).setOnDismissListener(dismissListener)
                        .create();
                if (activity != null) {
                    controller.webView = new CustomWebView(activity);
                    controller.webView.bindActivity(activity, null, null);
                    // The popup page is always fetched fresh, bypassing the web cache.
                    controller.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    controller.webView.setWebViewClient(new PopupWebViewClient(controller, activity));
                    controller.webView.setBackgroundColor(Color.TRANSPARENT);
                }
                controller.webView.loadUrl(controller.bean.getTaskParam().getUrl());
            } else {
                // Without a page address the controller is dropped together with the bean.
                popupDialog = null;
                popupBean = null;
            }
        } else {
            popupBean = null;
        }
    }
}
