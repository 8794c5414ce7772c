/*
 * Asks a new user to sign in for a bonus and claims it after login. The login button opens the
 * login screen for a result when no login token exists. A RESULT_OK return posts the reward
 * request, and any other result closes the screen. One NewUserGuideStat collects the show, login,
 * claim and redirect flags and is saved when the activity is destroyed. Every finish, including
 * the close button and each request outcome, first opens a pending stored deep link.
 */
package com.talriria.app.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.u52a;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;

import app.user.AccountHelper;
import app.api.RequestParams;
import app.callback.ResultCallback;
import http.HttpClient;
import app.config.GsonResponseParser;
import app.prefs.Preferences;
import app.util.AppUtils2;
import app.util.AppSession;
import com.talriria.app.R;
import com.talriria.app.net.bean.ReceiveBonusBean;
import com.talriria.app.statsevent.NewUserGuideStat;
import com.talriria.app.ui.BaseActivity;
import com.talriria.app.ui.login.GroupLoginActivity;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;
import com.safedk.android.utils.Logger;

public class NativePopupGuideActivity4 extends BaseActivity {
    private static final String EXRA_BONUSVALUE = "exra.bonusvalue";
    private static final int RQ_LOGIN = 100;
    private NewUserGuideStat mNewUserGuideStat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_native_ad_container_4);

        findViewById(R.id.btn_popup_close).setOnClickListener(this::handleClose);
        Button btnLogin = this.findViewById(R.id.btn_login);
        TextView tvContent = this.findViewById(R.id.tv_content);

        // A missing extra reads as 0 and gets the generic text; a value such as 50 is formatted
        // into the join_now_and_get string.
        int bonusValue = getIntent().getIntExtra(EXRA_BONUSVALUE, 0);

        if (bonusValue > 0) {
            tvContent.setText(getResources().getString(R.string.join_now_and_get, bonusValue));
        } else {
            tvContent.setText(getResources().getString(R.string.join_now_and_enjoy_bonus));
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stat is marked before the token check, so it records the tap even when the
                // user is already signed in and nothing is launched.
                mNewUserGuideStat.setToLogin(true);
                if (TextUtils.isEmpty(AccountHelper.getLoginToken())) {
                    safedk_ComponentActivity_startActivityForResult_400537aeb948a6492f65a13e4d0b0824(NativePopupGuideActivity4.this,
                            GroupLoginActivity.launchIntent(NativePopupGuideActivity4.this,
                                    GroupLoginActivity.EntrySource.NEW_USER_GUIDE.paramValue), RQ_LOGIN);
                }
            }
        });

        // Created after the listener is set but still within onCreate, so it exists before any
        // click can reach it and before onDestroy saves it.
        mNewUserGuideStat = new NewUserGuideStat();
        mNewUserGuideStat.setShow(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StatsHelper.asyncInsertStat(new StatsEvent[]{mNewUserGuideStat});
    }

    private void handleClose(View v) {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Static entry that closes the given instance the same way as its close button.
     */
    public static void onCloseClicked(NativePopupGuideActivity4 activity, View v) {
        activity.handleClose(v);
    }

    public static Intent createIntent(Context context, int bonusValue) {
        Intent intent = new Intent(context, NativePopupGuideActivity4.class);
        intent.putExtra(EXRA_BONUSVALUE, bonusValue);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request is handled; a cancel or failure closes the popup without
        // claiming.
        if (requestCode == RQ_LOGIN) {
            if (resultCode == RESULT_OK) {
                //登录成功，领取奖励
                receiveBonus();
            } else {
                //登录失败或取消
                finish();
            }
        }
    }

    private void receiveBonus() {
        // Each callback dismisses the loading dialog unless the activity is already destroyed.
        showLoadDialog(null, true);
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                ReceiveBonusBean bonusBean = (ReceiveBonusBean) result;
                //设置已经领取
                mNewUserGuideStat.setReceiveBonus(true);
                // The claim flag is set before the destroyed check, so it is recorded even if the
                // screen has gone.
                if (mDestoryed) {
                    return;
                }
                dismissLoadDialog();

                // A null bean leaves the popup open with the dialog dismissed.
                if (bonusBean != null) {
                    if (!TextUtils.isEmpty(bonusBean.getBonusTip())) {
                        Toast.makeText(NativePopupGuideActivity4.this, bonusBean.getBonusTip(), Toast.LENGTH_SHORT).show();
                    }
                    //设置跳转
                    mNewUserGuideStat.setToUrl(bonusBean.getRedirectTo());
                    // The redirect opens before finish, which may then also open the stored deep
                    // link.
                    if (!TextUtils.isEmpty(bonusBean.getRedirectTo())) {
                        AppUtils2.openUrl(NativePopupGuideActivity4.this, null, bonusBean.getRedirectTo(), false);
                    }

                    finish();
                }
            }


            @Override
            public void onError(int err, String msg) {
                if (mDestoryed) {
                    return;
                }
                dismissLoadDialog();
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(NativePopupGuideActivity4.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NativePopupGuideActivity4.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
                finish();
            }

            @Override
            public void onComplete() {
                if (mDestoryed) {
                    return;
                }
                dismissLoadDialog();
                Toast.makeText(NativePopupGuideActivity4.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                finish();
            }
        };

        String url = u52a.ԫ("task", new StringBuilder(), "/v1/tasks/login/reward");
        String params = new RequestParams(url).toJson().toString();
        // The parser is given the bean class and the key path data, and its result arrives in
        // onSuccess as a ReceiveBonusBean.
        HttpClient.post(url, params, new GsonResponseParser<>(ReceiveBonusBean.class, new String[]{"data"}), callback);

    }

    @Override
    public void finish() {
        // A non-empty stored deep link is opened, then the preference key.appsflyer.deeplink is
        // set to empty; this runs on every exit path before the activity closes.
        String deeplink = AppSession.getAppsFlyerDeeplink();
        if (!TextUtils.isEmpty(deeplink)) {
            AppUtils2.openUrl(this, "", deeplink, true);
            Preferences.putString("key.appsflyer.deeplink", "");
        }
        super.finish();
    }

    /**
     * Same helper as in the reward popup: a debug log, then startActivityForResult only for a
     * non-null intent.
     */
    public static void safedk_ComponentActivity_startActivityForResult_400537aeb948a6492f65a13e4d0b0824(ComponentActivity componentActivity, Intent intent, int i) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent != null) {
            componentActivity.startActivityForResult(intent, i);
        }
    }
}
