/*
 * Shows a reward dialog built from one inflated layout and sends its clicks through a single
 * switch on view id. The question icon toggles the details text, one view hides those details
 * before it closes the dialog, another opens a fixed link through AppUtils2.openUrl, and the claim
 * button posts a reward request. The RewardTaskCallback for that request later writes into this
 * object's tip, count and button views. The fields tipHidden, animator and rewardBean are shared
 * with that callback and its delayed runnable, and every way the dialog closes runs the dismiss
 * listener.
 */
package uede;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talriria.app.net.bean.CumulativeRewardBean;
import com.talriria.app.net.bean.CumulativeRewardBonus;
import com.talriria.app.statsevent.rewardedguide.RewardedGuideClickStat;
import com.talriria.app.statsevent.rewardedguide.RewardedGuideCloseStat;
import com.talriria.app.statsevent.rewardedguide.RewardedGuideExitStat;
import com.talriria.app.statsevent.rewardedguide.RewardedGuideStat;
import com.talriria.esaylog.StatsHelper;
import com.fyber.fairbid.sdk.R;

import android.support.v4.media.u52a;
import app.util.AppUtils2;
import http.HttpClient;
import app.config.GsonResponseParser;
import app.api.RequestParams;

public class CumulativeRewardDialog implements View.OnClickListener {

    public TextView titleText, rewardTipText;
    public LinearLayout rewardContainer;
    public TextView rewardedCountText;
    public TextView claimButton;
    public ImageView taskImage;
    /**
     * Canceled and cleared when the dialog is dismissed; the claim click cancels it but keeps the
     * reference.
     */
    public ObjectAnimator animator;
    public Activity activity;
    public final TextView detailsText;
    public LayoutInflater inflater;
    public View dialogView;
    public AlertDialog dialog;
    /**
     * Supplies the already-rewarded total that RewardTaskCallback adds each new bonus to.
     */
    public CumulativeRewardBean rewardBean;
    /**
     * 提示是否已隐藏
     */
    public boolean tipHidden = true;
    public ProgressBar progressBar;

    public CumulativeRewardDialog(Activity activity) {
        this.activity = activity;
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout attributes are not applied; setView
        // below attaches it with zero spacing on every side.
        dialogView = inflater.inflate(2131558479, null);
        progressBar = dialogView.findViewById(R.id.progress_bar);
        rewardContainer = dialogView.findViewById(2131362857);
        rewardedCountText = dialogView.findViewById(2131362797);
        claimButton = dialogView.findViewById(2131362798);
        titleText = dialogView.findViewById(2131363007);
        rewardTipText = dialogView.findViewById(2131363022);
        taskImage = dialogView.findViewById(2131362297);
        // Each view registered with this listener lands in onClick, which picks its action by view
        // id.
        dialogView.findViewById(2131362796).setOnClickListener(this);
        dialogView.findViewById(2131362795).setOnClickListener(this);
        dialogView.findViewById(com.fenreria.mediation.max.R.id.close_img).setOnClickListener(this);
        dialogView.findViewById(2131363029).setOnClickListener(this);
        ImageView question = dialogView.findViewById(2131362315);
        detailsText = dialogView.findViewById(2131362316);
        question.setOnClickListener(this);
        detailsText.setOnClickListener(this);
        dialog = new AlertDialog.Builder(activity).setCancelable(true).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal resets tipHidden and cancels and drops the animator; the exit stat is
                // logged here for back press, outside tap and close button alike.
                tipHidden = true;
                if (animator != null) {
                    animator.cancel();
                    animator = null;
                }
                StatsHelper.asyncInsertStat(new RewardedGuideExitStat(RewardedGuideStat.GuideLocation.ACCUMULATION_REWARDED_DIA));
            }
        }).create();
        dialog.setView(dialogView, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case 2131362795:
                // A first press only collapses the visible details text; the dialog is dismissed
                // only when the details are not visible.
                if (detailsText.getVisibility() == View.VISIBLE){
                    detailsText.setVisibility(View.GONE);
                }else {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                break;
            case 2131362315:
                // Shows the details only from GONE; any other visibility, including INVISIBLE,
                // hides them.
                if (detailsText.getVisibility() == View.GONE){
                    detailsText.setVisibility(View.VISIBLE);
                }else {
                    detailsText.setVisibility(View.GONE);
                }
                break;
            case 2131363029:
                AppUtils2.openUrl(activity, null, "xblocal://home?tab=task", true);
                break;
            case com.fenreria.mediation.max.R.id.close_img:
                // The dismiss listener also fires here, so a close tap logs both the close stat
                // and the exit stat.
                dialog.dismiss();
                StatsHelper.asyncInsertStat(new RewardedGuideCloseStat(RewardedGuideStat.GuideLocation.ACCUMULATION_REWARDED_DIA));
                break;
            case 2131362798:
                // The click stat is recorded before the request is sent, whatever its outcome.
                StatsHelper.asyncInsertStat(new RewardedGuideClickStat(RewardedGuideStat.GuideLocation.ACCUMULATION_REWARDED_DIA));
                if (animator != null) animator.cancel();
                taskImage.setVisibility(View.GONE);
                RewardTaskCallback callback = new RewardTaskCallback(this);
                String url = u52a.ԫ("task", new StringBuilder(), "/v1/tasks/reading/progress/reward");
                String body = new RequestParams(url).toJson().toString();
                Object parserGson = GsonResponseParser.gson;
                // Both the post target and the RequestParams body use the url from u52a.ԫ; the
                // parsed CumulativeRewardBonus reaches RewardTaskCallback, which ends by swapping
                // the claim button's background and removing its listener.
                HttpClient.post(url, body, new GsonResponseParser<>(CumulativeRewardBonus.class, new String[]{"data"}), callback);
                break;
        }
    }
}
