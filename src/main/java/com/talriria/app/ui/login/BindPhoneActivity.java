/*
 * Hosts the phone-binding flow in one container. It reads the provider and source from the
 * launching intent and fills a missing provider from the server's login methods. It then shows
 * either an old-phone verification step or the bind form. Both steps are fragments that get the
 * same provider and source, and BindPhoneFragment calls onBindSuccess to close the screen with
 * RESULT_OK.
 */
package com.talriria.app.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.u37f_2;
import android.text.TextUtils;

import app.fenreria.ui.ServerConfigLoader;
import com.talriria.app.net.bean.ServerConfig;
import com.talriria.app.net.bean.User;
import com.talriria.app.ui.BaseActivity;
import com.talriria.esaylog.R;
import app.util.AppSession;

public class BindPhoneActivity extends BaseActivity {

    private static final String EXTRA_PROVIDER = "extra.provider";
    public static final String EXTRA_USER = "extra.user";
    private static final String EXTRA_SOURCE = "extra.source";

    private String mSourceValue = null;
    private String mProvider = null;

    /**
     * Builds the launch intent. The provider goes through u37f_2.Ԩ under EXTRA_PROVIDER, the
     * source is added as its own extra, and onCreate reads both back with the same keys.
     */
    public static Intent createIntent(Context context, String provider, String source) {
        Intent intent = u37f_2.Ԩ(context, BindPhoneActivity.class,
                EXTRA_PROVIDER, provider);
        intent.putExtra(EXTRA_SOURCE, source);
        return intent;
    }

    /**
     * Used when the signed-in user already has a phone. The MODIFY_PHONE type and the title go to
     * VerifyPhoneFragment, and replace() leaves only that fragment in the container.
     */
    private void showVerifyOldPhone() {
        String title = getString(R.string.title_verify_old_phone);
        VerifyPhoneFragment fragment = VerifyPhoneFragment.newInstance(
                VerifyPhoneFragment.VerifyType.MODIFY_PHONE, title, mProvider, mSourceValue);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    /**
     * Reports RESULT_OK to the caller and closes; overridePendingTransition(0, 0) right after
     * finish() drops the closing animation.
     */
    public void onBindSuccess() {
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSourceValue = getIntent().getStringExtra(EXTRA_SOURCE);
        mProvider = getIntent().getStringExtra(EXTRA_PROVIDER);
        setContentView(R.layout.sd_common_layout_container);
        // With no provider in the intent, the configured login methods are scanned and the last
        // phone-type style wins. For example, methods [MOBILE_PHONE, TELEGRAM_BOT] leave mProvider
        // as TELEGRAM_BOT's paramValue. If none match, it stays empty and BindPhoneFragment falls
        // back to MOBILE_PHONE.
        if (TextUtils.isEmpty(mProvider)) {
            ServerConfig serverConfig = ServerConfigLoader.getInstance().serverConfig;
            if (serverConfig != null && serverConfig.getLogin() != null &&
                    serverConfig.getLogin().getMethods() != null && serverConfig.getLogin().getMethods().length > 0) {
                for (int i = 0; i < serverConfig.getLogin().getMethods().length; i++) {
                    ServerConfig.LoginConfig.LoginStyle loginStyle = serverConfig.getLogin().getMethods()[i];
                    if (loginStyle != null
                            && (loginStyle.equals(ServerConfig.LoginConfig.LoginStyle.MOBILE_PHONE)
                            || loginStyle.equals(ServerConfig.LoginConfig.LoginStyle.AUTO_OTP)
                            || loginStyle.equals(ServerConfig.LoginConfig.LoginStyle.TELEGRAM_BOT))) {
                        mProvider = loginStyle.paramValue;
                    }

                }
            }
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState != null) {
            // A restored fragment keeps its step, but the activity title is not saved.
            if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof BindPhoneFragment) {
                setTitle(R.string.title_bind_phone);
            }
            // Returning here keeps the fragment the system restored instead of putting a fresh
            // first step on top of it.
            return;
        }
        User mUser = AppSession.getUser();
        if (mUser != null && mUser.isBindPhone()) {
            showVerifyOldPhone();
        } else {
            // An empty old phone and code make the bind form show the first-bind prompt and leave
            // unbind_otp_code out of the request.
            showBindPhone("", "");
        }
    }

    public void showBindPhone(String oldPhone, String oldVerifyCode) {
        setTitle(R.string.title_bind_phone);
        BindPhoneFragment fragment = BindPhoneFragment.newInstance(oldPhone, oldVerifyCode, mProvider, mSourceValue);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }
}
