/*
 * A phone-number login screen: the user enters a calling code, a number and a one-time code.
 * sendVerifyCode posts to /v1/otp/send, and login posts the number and code to /v1/accounts/login.
 * The mProvider argument decides whether codes go by SMS (null provider) or by the TELEGRAM_BOT
 * provider. Two flags gate login: isSending turns true only after a successful send, and login
 * prompts to request a code until then; isAgree is toggled by the agreement checkbox, and both
 * login and Facebook login require it. Request handles and dialogs are kept in fields so onDestroy
 * can cancel or dismiss them.
 */
package com.talriria.app.ui.login;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.media.u37f_2;
import android.support.v4.media.u528_2;
import android.support.v4.media.u52a;
import android.support.v4.media.u52c_2;
import android.support.v4.media.u52e_2;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback.ResultCallback;
import com.appsflyer.AppsFlyerLib;
import com.talriria.app.eventmanager.eventbus.UserBeanEvent;
import com.talriria.app.net.bean.ServerConfig;
import com.talriria.app.ui.BaseFragment;
import com.talriria.app.ui.view.CountdownButton;
import com.talriria.sharpuser.bean.EmptyBean;
import com.talriria.sharpuser.bean.LoginData;
import com.talriria.sharpuser.bean.RegisterData;
import com.fyber.fairbid.sdk.R;
import com.google.gson.JsonObject;
import context.AppContextHolder;
import app.config.CancelableCall;
import app.config.GsonResponseParser;
import http.HttpClient;
import app.user.ApiRequest;
import app.user.TokenLoginCallback;
import app.user.UserApi;
import app.user.UserSession;
import app.util.AppUtils2;
import app.util.AppSession;
import app.util.AppUtils;

import java.util.Map;

/**
 * Phone number login with OTP verification.
 */
public class PhoneLoginFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

    /**
     * Key for the provider argument. The source argument uses the literal "extra.source" both in
     * newInstance and in onCreateView, so the two must change together.
     */
    private static final String EXTRA_PROVIDER = "extra.provider";

    private TextView btnSure;
    private CountdownButton btnSendCode;
    private EditText edtPhone;
    private EditText edtPhonePrefix;
    private EditText edtVerifyCode;
    private ImageView selView;
    private LinearLayout selLin;
    private TextView getVerifycodeTips;
    /**
     * Set to true only in the send-success callback, and nothing shown resets it. login() and the
     * code field's focus listener read it to decide whether to show the request-code dialog
     * instead.
     */
    private boolean isSending = false;
    /**
     * Built lazily by isAgree() and reused on every failed check; onDestroy cancels it and clears
     * it.
     */
    private ObjectAnimator xAnimator;
    /**
     * Starts false and flips on each tap of img_sel or agreement_btn.
     */
    private boolean isAgree;

    private String mComeSource;
    /**
     * Compared against the AUTO_OTP and TELEGRAM_BOT paramValues; null or any other value selects
     * the SMS path.
     */
    private String mProvider = null;
    private AlertDialog mVerifyCodeDialog;

    private AlertDialog telegramDialog;

    /**
     * onCreateView reads getArguments() with no null check, so instances need the arguments this
     * factory sets.
     */
    public static PhoneLoginFragment newInstance(String mSource, String provider) {
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        Bundle args = new Bundle();
        args.putString("extra.source", mSource);
        args.putString(EXTRA_PROVIDER, provider);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handles kept so onDestroy can cancel requests still in flight; each new login or send
     * overwrites the previous handle.
     */
    private CancelableCall loginBrige;
    private CancelableCall sendCodeBrige;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        mComeSource = arguments.getString("extra.source");
        mProvider = arguments.getString(EXTRA_PROVIDER);
        return inflater.inflate(R.layout.fragment_layout_phone_login, container, false);
    }

    @Override
    public void onDestroy() {
        // Cancels both pending requests and dismisses the load dialog for each one found. The
        // network callbacks also return early on mDestoryed, so views are not updated after this
        // point.
        super.onDestroy();
        if (null != loginBrige) {
            loginBrige.cancel();
            dismissLoadDialog();
        }
        if (null != sendCodeBrige) {
            sendCodeBrige.cancel();
            dismissLoadDialog();
        }
        if (null != mVerifyCodeDialog) {
            mVerifyCodeDialog.dismiss();
        }
        if (null != telegramDialog) {
            telegramDialog.dismiss();
        }
        if (null != xAnimator) {
            xAnimator.cancel();
            xAnimator = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView agreement_btn = view.findViewById(R.id.agreement_btn);
        agreement_btn.setOnClickListener(this);
        // LinkMovementMethod makes links inside the agreement text tappable, while a tap elsewhere
        // on the view toggles agreement through onClick.
        agreement_btn.setMovementMethod(LinkMovementMethod.getInstance());

        selLin = view.findViewById(R.id.lin_sel);
        getVerifycodeTips = view.findViewById(R.id.get_verifycode_tips);
        // The tip is only visible for the AUTO_OTP and TELEGRAM_BOT providers; tapping it opens
        // the Telegram login URL in onClick.
        if (ServerConfig.LoginConfig.LoginStyle.AUTO_OTP.paramValue.equals(mProvider)
                || ServerConfig.LoginConfig.LoginStyle.TELEGRAM_BOT.paramValue.equals(mProvider)) {
            getVerifycodeTips.setVisibility(View.VISIBLE);
            getVerifycodeTips.setOnClickListener(this);
        } else {
            getVerifycodeTips.setVisibility(View.GONE);
        }
        selView = view.findViewById(R.id.img_sel);
        selView.setOnClickListener(this);
        view.findViewById(R.id.tv_facebook).setOnClickListener(this);
        edtPhonePrefix = view.findViewById(R.id.edit_phone_prefix);
        edtPhone = view.findViewById(R.id.edit_phone);
        edtVerifyCode = view.findViewById(R.id.edit_verifycode);
        // Forces a numeric keyboard for the one-time code.
        edtVerifyCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        btnSendCode = view.findViewById(R.id.btn_sendcode);
        btnSure = view.findViewById(R.id.btn_sure);
        RegisterData.AppSettings settings = UserSession.getAppSettings();
        // Pre-fills the calling code from the app settings only when one is present and non-empty;
        // otherwise the layout default stays.
        if (null != settings && !TextUtils.isEmpty(settings.getCallingCode())) {
            edtPhonePrefix.setText(settings.getCallingCode());
        }
        // All three fields share this watcher, so any edit re-runs afterTextChanged. Prefix edits
        // trigger it too, even though the prefix is not checked there.
        edtPhonePrefix.addTextChangedListener(this);
        edtPhone.addTextChangedListener(this);
        edtVerifyCode.addTextChangedListener(this);
        btnSendCode.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        view.findViewById(R.id.img_back).setOnClickListener(this);
        edtPhone.requestFocus();
        // Once the code field gains focus, with a non-empty phone and no code sent yet, the user
        // is asked to request a code. Losing focus is ignored.
        edtVerifyCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    return;
                }
                String trim = edtPhone.getText().toString();
                if (!AppUtils.isNotEmpty(trim)) {
                    return;
                }
                if (isSending) {
                    return;
                }
                showVerifyCodeDialog();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The confirm button is enabled only when the phone is non-empty and the code has at least 4
     * characters. For example, "123" leaves it disabled and "1234" enables it. No upper length is
     * enforced.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String phoneContent = edtPhone.getText().toString();
        String verifyContent = edtVerifyCode.getText().toString();
        if (!TextUtils.isEmpty(phoneContent) && !TextUtils.isEmpty(verifyContent) && verifyContent.length() >= 4) {
            btnSure.setEnabled(true);
        } else {
            btnSure.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_sendcode) {
            // The same provider rule as the dialog's positive button: sms=false sends the
            // TELEGRAM_BOT provider, and sms=true sends none.
            if (ServerConfig.LoginConfig.LoginStyle.AUTO_OTP.paramValue.equals(mProvider)
                    || ServerConfig.LoginConfig.LoginStyle.TELEGRAM_BOT.paramValue.equals(mProvider)) {
                sendVerifyCode(false);
            } else {
                sendVerifyCode(true);
            }
        } else if (view.getId() == R.id.btn_sure) {
            login();
        } else if (view.getId() == R.id.img_back) {
            // Hides the keyboard using the focused view's window token, then, only when hosted by
            // GroupLoginActivity, switches back to the Facebook login screen.
            InputMethodManager inputMethodManager = (InputMethodManager) AppContextHolder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != inputMethodManager && null != getActivity() && null != getActivity().getCurrentFocus()) {
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (getActivity() instanceof GroupLoginActivity) {
                ((GroupLoginActivity) getActivity()).showFbLoginF();
            }
        } else if (view.getId() == R.id.img_sel || view.getId() == R.id.agreement_btn) {
            // Keeps the checkbox image and the isAgree flag in step.
            if (isAgree) {
                selView.setImageResource(R.mipmap.unselect);
                isAgree = false;
            } else {
                selView.setImageResource(R.mipmap.select);
                isAgree = true;
            }
        } else if (view.getId() == R.id.tv_facebook) {
            // Facebook login also needs agreement; isAgree() shakes the row and shows a toast when
            // it is missing.
            if (isAgree() && getActivity() instanceof GroupLoginActivity) {
                ((GroupLoginActivity) getActivity()).facebookLoginClicked();
            }
        } else if (view.getId() == R.id.get_verifycode_tips) {
            AppUtils2.openUrl(getActivity(), null, AppSession.getTelegramLoginUrl(), true);
        }
    }

    /**
     * Returns the flag, but has a side effect: when false, it plays a shake on the selLin row and
     * shows a toast. Call it only where that feedback is wanted.
     */
    private boolean isAgree() {
        if (isAgree) {
            return true;
        }
        if (null == xAnimator) {
            // The 24 translationX keyframes (in pixels) ending at 0 make the row swing with
            // shrinking amplitude and return to its place. Over 200 ms, the 23 segments last about
            // 8.7 ms each.
            xAnimator = ObjectAnimator.ofFloat(selLin, "translationX", 0, 30, 60, 30, 0, -30, -60, -30, 0,
                    20, 40, 20, 0, -20, -60, 0, 10, 20, 10, 0, -10, -20, -10, 0);
            u52a.ؠ(xAnimator);
            xAnimator.setDuration(200);
        }
        // Restarts the shake on every failed check, even if the previous run has not finished.
        xAnimator.start();
        Toast.makeText(getActivity(), R.string.error_phonelogin_n, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * The checks run in a fixed order: normalize the prefix, require a phone, require a code,
     * require that a code was sent, then require agreement. The agreement shake therefore only
     * appears once the fields are valid.
     */
    private void login() {
        String phonePrefix = u52c_2.Ԭ("+").append(edtPhonePrefix.getText().toString()).toString();
        // When AppUtils.isPlusNumber rejects the built prefix, the field is reset to the
        // R.string.prefix resource and the prefix becomes "+" followed by it.
        if (!AppUtils.isPlusNumber(phonePrefix)) {
            edtPhonePrefix.setText(getResources().getString(R.string.prefix));
            phonePrefix = "+" + getResources().getString(R.string.prefix);
        }
        String phone = edtPhone.getText().toString();
        if(!AppUtils.isNotEmpty(phone)){
            Toast.makeText(getContext(), R.string.error_phonelogin_u, Toast.LENGTH_SHORT).show();
            return;
        }
        String verify = edtVerifyCode.getText().toString();
        if (TextUtils.isEmpty(verify)) {
            Toast.makeText(getContext(), R.string.error_phonelogin_code_u, Toast.LENGTH_SHORT).show();
            return;
        }
        // A typed code is never posted unless a send succeeded in this fragment; otherwise the
        // request-code dialog is shown and login stops.
        if(!isSending){
            showVerifyCodeDialog();
            return;
        }
        if (!isAgree()) {
            return;
        }
        // The load dialog is dismissed by each callback below unless the fragment is destroyed.
        showLoadDialog(null, true);
        String source = mComeSource;
        String mobile = u528_2.Ԯ(phonePrefix, phone);
        // These callbacks are wrapped by the TokenLoginCallback built below, which is what
        // HttpClient receives.
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onError(int code, String errorMsg) {
                // Every callback returns early after destruction, so no toast or dialog change
                // touches a dead fragment.
                if (mDestoryed) {
                    return;
                }
                dismissLoadDialog();
                if(!TextUtils.isEmpty(errorMsg)){
                    Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getContext(), R.string.connect_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(Object data) {
                LoginData login = (LoginData) data;
                if (mDestoryed) {
                    return;
                }
                dismissLoadDialog();
                // On success, this posts a UserBeanEvent with the current AppSession user, reports
                // device info, logs "login_sucess" to AppsFlyer with a null value map, and
                // finishes the host with RESULT_OK.
                uf5a.u52a.Ԩ().ԭ(new UserBeanEvent(AppSession.getUser()));
                AppUtils2.reportDeviceInfo();
                Toast.makeText(getContext(), R.string.phone_login_success, Toast.LENGTH_SHORT).show();
                Map<String, Object> op = null;
                AppsFlyerLib.getInstance().logEvent(getContext(), "login_sucess", op);
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            @Override
            public void onComplete() {
                if (mDestoryed) {
                    return;
                }
                dismissLoadDialog();
                Toast.makeText(getContext(), R.string.connect_error, Toast.LENGTH_SHORT).show();
            }
        };
        TokenLoginCallback callback = new TokenLoginCallback(resultCallback);
        // The body carries platform, source, and a data object with mobile_phone and otp_code.
        // GsonResponseParser reads the response's "data" field into LoginData.
        ApiRequest apiRequest = new ApiRequest(u37f_2.ԯ(new StringBuilder(), "/v1/accounts/login"));
        apiRequest.params.put("platform", UserApi.LoginPlatform.PHONE.value);
        apiRequest.params.put("source", source);
        JsonObject data = new JsonObject();
        data.addProperty("mobile_phone", mobile);
        data.addProperty("otp_code", verify);
        apiRequest.params.put("data", data);
        loginBrige = HttpClient.post(apiRequest.url, apiRequest.toJson().toString(),
                new GsonResponseParser<>(LoginData.class, "data"), callback);
    }

    /**
     * Disables the send button and the number fields while the request runs. Success starts the
     * countdown, and the Telegram path also shows the Telegram dialog.
     */
    private void sendVerifyCode(final boolean sms) {
        String phonePrefix = u52c_2.Ԭ("+").append(edtPhonePrefix.getText().toString()).toString();
        if (!AppUtils.isPlusNumber(phonePrefix)) {
            edtPhonePrefix.setText(getResources().getString(R.string.prefix));
            phonePrefix = "+" + getResources().getString(R.string.prefix);
        }
        String phone = edtPhone.getText().toString();
        if(!AppUtils.isNotEmpty(phone)){
            Toast.makeText(getContext(), R.string.error_phonelogin_u, Toast.LENGTH_SHORT).show();
            return;
        }
        // Stops repeated taps while sending. Error and onComplete re-enable the button; success
        // leaves it to btnSendCode.start().
        btnSendCode.setEnabled(false);
        showLoadDialog("", true);

        // Final because the callbacks capture it to show it in the Telegram dialog.
        final String mobile = u37f_2.֏(new StringBuilder(), phonePrefix, phone);
        String source = mComeSource;
        String provider;
        if (sms) {
            provider = null;
        } else {
            provider = ServerConfig.LoginConfig.LoginStyle.TELEGRAM_BOT.paramValue;
        }

        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                EmptyBean bean = (EmptyBean) data;
                if (mDestoryed) {
                    return;
                }
                // On the Telegram path, dialog type 0 is shown with the mobile, and the countdown
                // is set to 30000 ms (30 s) before start. The SMS path starts with whatever time
                // the button already holds.
                if (!sms) {
                    showTelegramDia(0, mobile);
                    // Countdown 30s.
                    btnSendCode.setValidateLastTime(30000);
                }
                btnSendCode.start();
                dismissLoadDialog();
                // This is the only place isSending becomes true, which unlocks login().
                isSending = true;
                allowChangePhoneNumber(true);
            }


            @Override
            public void onError(int code, String errorMsg) {
                if (!mDestoryed) {
                    dismissLoadDialog();
                    btnSendCode.setEnabled(true);
                    // Error code 1004 shows the second Telegram dialog variant instead of a toast;
                    // any other error shows the server message, or connect_error when that message
                    // is empty.
                    if (code == 1004) {
                        showTelegramDia(1, mobile);
                    } else if(!TextUtils.isEmpty(errorMsg)){
                        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getContext(), R.string.connect_error, Toast.LENGTH_SHORT).show();
                    }
                }
                // The number fields are re-enabled on every outcome, including after destruction.
                allowChangePhoneNumber(true);
            }

            @Override
            public void onComplete() {
                if (!mDestoryed) {
                    dismissLoadDialog();
                    btnSendCode.setEnabled(true);
                    Toast.makeText(getContext(), R.string.connect_error, Toast.LENGTH_SHORT).show();
                }
                allowChangePhoneNumber(true);
            }
        };
        String path = u37f_2.ԯ(new StringBuilder(), "/v1/otp/send");
        ApiRequest request = new ApiRequest(path);
        request.params.put("source", source);
        request.params.put("mobile_phone", mobile);
        request.params.put("provider", provider);
        // Unlike the login request, this parser is given no field name.
        sendCodeBrige = HttpClient.post(request.url, request.toJson().toString(), new GsonResponseParser<>(EmptyBean.class), resultCallback);
        // Locks the number while the send is in flight, so the code is requested for the number
        // shown.
        allowChangePhoneNumber(false);
    }

    private void allowChangePhoneNumber(boolean enable) {
        edtPhone.setEnabled(enable);
        edtPhonePrefix.setEnabled(enable);
    }

    /**
     * Type 0 uses the first message set with the mobile formatted in; any other type uses the
     * second set, without the mobile. Each call builds a new dialog and replaces telegramDialog,
     * which is the one onDestroy dismisses.
     */
    private void showTelegramDia(int type, String mobile) {
        if (null == getContext()) {
            return;
        }
        final LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView;
        rootView = inflater.inflate(R.layout.dialog_telegram_login, null);
        // Back can cancel it, but a touch outside cannot, per setCanceledOnTouchOutside(false)
        // below.
        telegramDialog = new AlertDialog.Builder(getContext())
                .setCancelable(true)
                .create();
        telegramDialog.setView(rootView, 0, 0, 0, 0);
        telegramDialog.setCanceledOnTouchOutside(false);
        final TextView tvMessage = rootView.findViewById(R.id.tv_message);
        final TextView btnOpenLink =rootView.findViewById(R.id.btn_open_link);
        final TextView btnOpenBot = rootView.findViewById(R.id.btn_open_bot);
        if (0 == type) {
            tvMessage.setText(getResources().getString(R.string.dialog_telegram_login_msg_1, mobile));
            btnOpenLink.setText(R.string.dialog_telegram_login_open_link_1);
            btnOpenBot.setText(R.string.dialog_telegram_login_open_bot_1);
        } else {
            tvMessage.setText(R.string.dialog_telegram_login_msg_2);
            btnOpenLink.setText(R.string.dialog_telegram_login_open_link_2);
            btnOpenBot.setText(R.string.dialog_telegram_login_open_bot_2);
        }
        ImageView imgClose = rootView.findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                telegramDialog.dismiss();
            }
        });
        btnOpenBot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                telegramDialog.dismiss();
                AppUtils2.openTelegramBot(getContext());
            }
        });
        btnOpenLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                telegramDialog.dismiss();
                AppUtils2.openUrl(getActivity(), null, AppSession.getTelegramLoginUrl(), true);
            }
        });
        // A transparent window background lets the inflated layout draw its own shape.
        final Window window = telegramDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The width is set once shown: the smaller of the screen width minus two 20-dip paddings,
        // or a 320-dip cap, both from u52e_2.applyDimension. For example, if those calls yield 40
        // and 640 on a 720-pixel screen, the width is min(720−80, 640) = 640.
        telegramDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(window.getAttributes());
                Context context = telegramDialog.getContext();
                final int paddings = (int) u52e_2.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, 20.0F);
                params.width = Math.min(telegramDialog.getContext().getResources().getDisplayMetrics().widthPixels - paddings * 2,
                        (int) u52e_2.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, 320.0F));
                // The height follows the content.
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }
        });
        telegramDialog.show();
    }

    /**
     * Created once and reused; it is shown only when not already showing, so the focus listener
     * and login() can both call it without stacking dialogs. It is not cancelable, so only its
     * buttons close it. The positive button repeats the provider rule used by btn_sendcode.
     */
    private void showVerifyCodeDialog() {
        if (mVerifyCodeDialog == null) {
            mVerifyCodeDialog = new AlertDialog.Builder(getContext())
                    .setMessage(R.string.phone_login_request_verify_code_tips)
                    .setPositiveButton(R.string.verify, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (ServerConfig.LoginConfig.LoginStyle.AUTO_OTP.paramValue.equals(mProvider)
                                    || ServerConfig.LoginConfig.LoginStyle.TELEGRAM_BOT.paramValue.equals(mProvider)) {
                                sendVerifyCode(false);
                            } else {
                                sendVerifyCode(true);
                            }

                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .create();
        }
        if (!mVerifyCodeDialog.isShowing()) {
            mVerifyCodeDialog.show();
        }
    }
}
