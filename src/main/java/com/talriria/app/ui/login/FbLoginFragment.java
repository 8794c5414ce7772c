/*
 * Builds the start login screen. Facebook, Google and phone buttons are shown according to the
 * server's configured login methods, and taps are forwarded to GroupLoginActivity. Facebook and
 * Google go ahead only after the agreement toggle is on; otherwise the agreement row shakes and a
 * toast asks for consent. The phone button needs no agreement, and the close icon finishes the
 * host activity.
 */
package com.talriria.app.ui.login;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.media.u52a;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.fenreria.ui.ServerConfigLoader;
import com.fenreria.mediation.max.R;
import com.talriria.app.net.bean.ServerConfig;
import com.talriria.app.ui.BaseFragment;

public class FbLoginFragment extends BaseFragment implements View.OnClickListener {

    private ImageView selView;
    /**
     * Agreement state, flipped by both the agreement text and the check image. It lives on the
     * fragment instance, not in saved state.
     */
    private boolean isAgree;
    private LinearLayout selLin;
    /**
     * Shake animation for the agreement row, created on the first refused tap and then reused;
     * onDestroy cancels and drops it.
     */
    private ObjectAnimator xAnimator;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sd_user_fragment_fb_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View fbLogin = view.findViewById(R.id.btn_fb_login);
        fbLogin.setOnClickListener(this);
        View googleLogin = view.findViewById(R.id.btn_google_login);
        googleLogin.setOnClickListener(this);
        // Google and phone start hidden and are shown only by matching entries in the login
        // methods below.
        googleLogin.setVisibility(View.GONE);
        TextView tvAgreement = view.findViewById(R.id.tv_i_agree);
        tvAgreement.setOnClickListener(this);
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        selLin = view.findViewById(R.id.sel_lin);
        // The animator outlives a recreated view, so it is pointed at the new agreement row here.
        if (xAnimator != null) {
            xAnimator.setTarget(selLin);
        }
        selView = view.findViewById(R.id.sel_status_img);
        selView.setOnClickListener(this);
        TextView phoneLogin = view.findViewById(R.id.btn_phone);
        phoneLogin.setVisibility(View.GONE);
        view.findViewById(R.id.close_icon).setOnClickListener(this);
        ServerConfig serverConfig = ServerConfigLoader.getInstance().serverConfig;
        // Each listed style shows its button, and the three phone-type styles share one button
        // whose click listener is set only here. With no config or an empty method list, only
        // Facebook is forced visible. Otherwise Facebook keeps the layout's visibility unless
        // FACEBOOK is listed.
        if (serverConfig != null && serverConfig.getLogin() != null &&
                serverConfig.getLogin().getMethods() != null && serverConfig.getLogin().getMethods().length > 0) {
            for (int i = 0; i < serverConfig.getLogin().getMethods().length; i++) {
                ServerConfig.LoginConfig.LoginStyle loginStyle = serverConfig.getLogin().getMethods()[i];
                if (loginStyle != null) {
                    switch (loginStyle) {
                        case FACEBOOK:
                            fbLogin.setVisibility(View.VISIBLE);
                            break;
                        case GOOGLE:
                            googleLogin.setVisibility(View.VISIBLE);
                            break;
                        case MOBILE_PHONE:
                        case TELEGRAM_BOT:
                        case AUTO_OTP:
                            phoneLogin.setVisibility(View.VISIBLE);
                            phoneLogin.setOnClickListener(this);
                            break;
                    }
                }
            }
        } else {
            fbLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fb_login:
                // Goes ahead only when the agreement is on and the host is GroupLoginActivity;
                // every other case plays the shake instead.
                if (isAgree && getActivity() instanceof GroupLoginActivity) {
                    ((GroupLoginActivity) getActivity()).facebookLoginClicked();
                } else {
                    if (xAnimator == null) {
                        // 24 translationX keyframes swing from 0 out to ±60 and back to 0 over 200
                        // ms in total, so the row ends where it started.
                        xAnimator = ObjectAnimator.ofFloat(selLin, "translationX", 0, 30, 60, 30, 0, -30, -60,
                                -30, 0, 20, 40, 20, 0, -20, -60, 0, 10, 20, 10, 0, -10, -20, -10, 0);
                        u52a.ؠ(xAnimator);
                        xAnimator.setDuration(200);
                    }
                    xAnimator.start();
                    Toast.makeText(getContext(), R.string.ques_agree_termsandprolicy, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_google_login:
                if (isAgree && getActivity() instanceof GroupLoginActivity) {
                    ((GroupLoginActivity) getActivity()).googleLoginClicked();
                } else {
                    if (xAnimator == null) {
                        xAnimator = ObjectAnimator.ofFloat(selLin, "translationX", 0, 30, 60, 30, 0, -30, -60,
                                -30, 0, 20, 40, 20, 0, -20, -60, 0, 10, 20, 10, 0, -10, -20, -10, 0);
                        u52a.ؠ(xAnimator);
                        xAnimator.setDuration(200);
                    }
                    xAnimator.start();
                    Toast.makeText(getContext(), R.string.ques_agree_termsandprolicy, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_phone:
                // The phone path does not depend on the agreement.
                if (getActivity() instanceof GroupLoginActivity) {
                    ((GroupLoginActivity) getActivity()).showPhoneLoginView();
                }
                break;
            case R.id.tv_i_agree:
            case R.id.sel_status_img:
                // Flips the flag and the check image together so they stay in step.
                if (isAgree) {
                    selView.setImageResource(R.mipmap.unselectagree);
                    isAgree = false;
                } else {
                    selView.setImageResource(R.mipmap.selectagree);
                    isAgree = true;
                }
                break;
            case R.id.close_icon:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a shake that is still running when the fragment goes away.
        if (xAnimator != null) {
            xAnimator.cancel();
            xAnimator = null;
        }
    }
}
