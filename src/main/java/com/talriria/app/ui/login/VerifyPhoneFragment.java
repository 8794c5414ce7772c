/*
 * Shows the session user's phone and lets the user request a one-time code, by SMS or through a
 * Telegram bot, then posts the entered code for verification. Arguments written by newInstance are
 * read back in onCreate. The provider chooses the delivery channel and whether the Telegram hint
 * shows, and the source value defaults to modify_phone. A TextWatcher on the code field enables
 * the confirm button. On a verified code the phone and code go to the hosting BindPhoneActivity.
 * Each network callback returns early once the fragment is detached.
 */
package com.talriria.app.ui.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.talriria.app.net.bean.ServerConfig.LoginConfig.LoginStyle;
import com.talriria.app.ui.BaseFragment;
import com.talriria.app.ui.view.CountdownButton;
import com.talriria.esaylog.R;
import com.talriria.sharpuser.bean.EmptyBean;

import app.user.ApiRequest;
import app.user.UserApi;
import app.callback.ResultCallback;
import app.util.AppUtils2;
import app.util.AppSession;
import app.config.CancelableCall;
import app.config.GsonResponseParser;
import http.HttpClient;

public class VerifyPhoneFragment extends BaseFragment implements TextWatcher {
    /**
     * paramValue is the string sent to the server. The arguments store the constant's ordinal, so
     * reordering the constants changes what a stored argument means.
     */
    public enum VerifyType {LOGIN("login"), MODIFY_PHONE("modify_phone"), BIND_PHONE("bind_phone");
        public final String paramValue;
        private VerifyType(String value) {
            paramValue = value;
        }
    }
    private static final String EXTRA_VERIFY_TYPE = "extra.verify_type";
    private static final String EXTRA_PROMPT = "extra.prompt";
    private static final String EXTRA_SOURCE = "extra.source";
    private static final String EXTRA_PROVIDER = "extra.provider";

    /**
     * Stays null when the argument is missing (read as -1) or out of range.
     */
    private VerifyType mVerifyType;
    private String mPrompt;
    /**
     * Sent as the "source" parameter; null or empty falls back to MODIFY_PHONE's value in both
     * sendVerifyCode and verifyPhone.
     */
    private String mSourceValue = null;
    /**
     * Defaults to AUTO_OTP in onCreate; AUTO_OTP and TELEGRAM_BOT both select the Telegram path
     * for sending and show the hint link.
     */
    private String mProvider = null;
    private LinearLayout container;
    private TextView tvPrompt;
    private TextView tvPhone;
    private TextView getVerifycodeTips;
    private EditText edtVerifyCode;
    private CountdownButton btnSendCode;
    private Button btnSure;
    /**
     * Only verifyPhone assigns this, and onCancel cancels it.
     */
    private CancelableCall mVerifyRequest;
    private AlertDialog telegramDialog;

    /**
     * The type is stored as its ordinal and decoded with a range check in onCreate.
     */
    public static VerifyPhoneFragment newInstance(VerifyType type, String prompt, String provider, String source) {
        VerifyPhoneFragment instance = new VerifyPhoneFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_VERIFY_TYPE, type.ordinal());
        args.putString(EXTRA_PROMPT, prompt);
        args.putString(EXTRA_SOURCE, source);
        args.putString(EXTRA_PROVIDER, provider);
        instance.setArguments(args);
        return instance;
    }

    /**
     * The send button is disabled before the request so repeated taps cannot start a second
     * request; error and complete re-enable it. isSms true sends a null channel, and false sends
     * TELEGRAM_BOT's value. The phone is read from tvPhone, which onViewCreated fills from the
     * session user.
     */
    private void sendVerifyCode(boolean isSms) {
        final String phone = tvPhone.getText().toString();
        btnSendCode.setEnabled(false);
        showLoadDialog("", false);
        UserApi.sendOtp(TextUtils.isEmpty(mSourceValue) ? VerifyType.MODIFY_PHONE.paramValue : mSourceValue, phone,
                isSms ? null : LoginStyle.TELEGRAM_BOT.paramValue, new ResultCallback<EmptyBean>() {

                    @Override
                    public void onSuccess(EmptyBean data) {
                        // The response can arrive after the fragment is detached, when
                        // getContext() would be null, so nothing is touched then.
                        if (!isAdded()) {
                            return;
                        }
                        dismissLoadDialog();
                        // On the Telegram path the dialog opens with type 0, and the countdown
                        // gets 30000 set before start() is called; on the SMS path start() runs
                        // with the button's own setting.
                        if (!isSms) {
                            showTelegramDia(0, phone);
                            btnSendCode.setValidateLastTime(30000);
                        }
                        btnSendCode.start();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (!isAdded()) {
                            return;
                        }
                        dismissLoadDialog();
                        // Re-enabled so the user can retry. Code 1004 opens the Telegram dialog in
                        // its second form instead of showing a toast.
                        btnSendCode.setEnabled(true);
                        if (code == 1004) {
                            showTelegramDia(1, phone);
                        } else if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), R.string.tip_verify_code_fail, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (!isAdded()) {
                            return;
                        }
                        dismissLoadDialog();
                        btnSendCode.setEnabled(true);
                        Toast.makeText(getContext(), R.string.tip_verify_code_fail, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Type 0 shows the phone inside the tip text and the first set of button labels; any other
     * value uses the second wording. Each call builds a new dialog and overwrites telegramDialog,
     * so the click listeners, which read the field, act on the latest one. Every button dismisses
     * the dialog before it acts.
     */
    private void showTelegramDia(int type, String phone) {
        if (getContext() == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_dialog_set_telegram, null);
        telegramDialog = new AlertDialog.Builder(getContext()).setCancelable(true).create();
        telegramDialog.setView(layout, 0, 0, 0, 0);
        telegramDialog.setCanceledOnTouchOutside(false);

        TextView tvPhoneTip = layout.findViewById(R.id.tv_telegram);
        TextView tvDownload = layout.findViewById(R.id.tv_get_telegram);
        TextView tvOpen = layout.findViewById(R.id.tv_gotit);
        if (type == 0) {
            tvPhoneTip.setText(getResources().getString(R.string.tip_telegram_set_phone, phone));
            tvDownload.setText(R.string.btn_sms_download);
            tvOpen.setText(R.string.btn_telegram_open);
        } else {
            tvPhoneTip.setText(R.string.tip_telegram_set_phone_2);
            tvDownload.setText(R.string.btn_telegram_download);
            tvOpen.setText(R.string.btn_telegram_open_2);
        }
        ImageView ivClose = layout.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                telegramDialog.dismiss();
            }
        });
        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                telegramDialog.dismiss();
                AppUtils2.openTelegramBot(getContext());
            }
        });
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                telegramDialog.dismiss();
                AppUtils2.openUrl(getActivity(), null, AppSession.getTelegramLoginUrl(), true);
            }
        });
        // A fully transparent background lets the layout draw its own shape without the default
        // dialog frame.
        final Window window = telegramDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        // The width is set in onShow, once the window is showing. It is the smaller of the screen
        // width minus 20dp on each side and 320dp. Example: a 1080px screen at 3x density gives
        // 1080 − 120 = 960 and 320dp = 960, so 960px; a 720px screen at 2x gives 720 − 80 = 640
        // against 640, so 640px. Height wraps content.
        telegramDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(window.getAttributes());
                Context context = telegramDialog.getContext();
                lp.width = Math.min((telegramDialog.getContext().getResources().getDisplayMetrics().widthPixels -
                                2 * (int) android.support.v4.media.u52e_2.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, 20)),
                        (int) android.support.v4.media.u52e_2.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, 320));
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
        });
        telegramDialog.show();
    }

    /**
     * An empty code shows a toast and sends no request.
     */
    private void verifyPhone() {
        final String phone = tvPhone.getText().toString();
        final String verifyCode = edtVerifyCode.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(getContext(), R.string.toast_auth_code_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadDialog(null, true);
        String source = TextUtils.isEmpty(mSourceValue) ? VerifyType.MODIFY_PHONE.paramValue : mSourceValue;
        ResultCallback<EmptyBean> callback = new ResultCallback<EmptyBean>() {

                    // The host activity is cast to BindPhoneActivity, so this fragment can only
                    // live inside that activity; the verified phone and code are passed on for the
                    // next step.
                    @Override
                    public void onSuccess(EmptyBean data) {
                        if (!isAdded()) {
                            return;
                        }
                        dismissLoadDialog();
                        ((BindPhoneActivity) VerifyPhoneFragment.this.getActivity()).showBindPhone(phone, verifyCode);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (!isAdded()) {
                            return;
                        }
                        dismissLoadDialog();
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), R.string.tip_verify_code_fail, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (!isAdded()) {
                            return;
                        }
                        dismissLoadDialog();
                        Toast.makeText(getContext(), R.string.tip_verify_code_fail, Toast.LENGTH_SHORT).show();
                    }
                };
        String url = android.support.v4.media.u37f_2.ԯ(new StringBuilder(), "/v1/otp/verify");
        ApiRequest request = new ApiRequest(url);
        // The three parameters go into a JSON body through toJson, posted with a Gson parser for
        // EmptyBean.
        request.params.put("source", source);
        request.params.put("mobile_phone", phone);
        request.params.put("otp_code", verifyCode);
        // Kept so onCancel can abort a verification that is in flight.
        mVerifyRequest = HttpClient.post(request.url, request.toJson().toString(),
                new GsonResponseParser<>(EmptyBean.class), callback);
    }

    /**
     * Only the code field has this watcher, but the rule also needs a non-empty phone. The code
     * must be at least four characters: "123" leaves the button disabled and "1234" enables it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        final String phone = tvPhone.getText().toString();
        final String verifyCode = edtVerifyCode.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode) || verifyCode.length() < 4) {
            btnSure.setEnabled(false);
        } else {
            btnSure.setEnabled(true);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The load dialog is dismissed here only when a verify request exists, and that request is
     * cancelled.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mVerifyRequest != null) {
            mVerifyRequest.cancel();
            dismissLoadDialog();
        }
    }

    /**
     * getArguments() is read without a null check, so the fragment relies on being created through
     * newInstance.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        final int ordinal = args.getInt(EXTRA_VERIFY_TYPE, -1);
        if (0 <= ordinal && ordinal < VerifyType.values().length) {
            mVerifyType = VerifyType.values()[ordinal];
        }
        mPrompt = args.getString(EXTRA_PROMPT, null);
        mSourceValue = args.getString(EXTRA_SOURCE);
        mProvider = args.getString(EXTRA_PROVIDER);
        // A null or empty provider becomes AUTO_OTP, which selects the Telegram channel.
        if (TextUtils.isEmpty(mProvider)) {
            mProvider = LoginStyle.AUTO_OTP.paramValue;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v2_layout_fragment_verify_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getVerifycodeTips = view.findViewById(R.id.tv_hint_text);
        // The hint opens the session's Telegram login URL and shows only for the two Telegram
        // providers.
        if (LoginStyle.AUTO_OTP.paramValue.equals(mProvider) || LoginStyle.TELEGRAM_BOT.paramValue.equals(mProvider)) {
            getVerifycodeTips.setVisibility(View.VISIBLE);
            getVerifycodeTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils2.openUrl(getActivity(), null, AppSession.getTelegramLoginUrl(), true);
                }
            });
        } else {
            getVerifycodeTips.setVisibility(View.GONE);
        }
        container = view.findViewById(R.id.container);
        tvPrompt = view.findViewById(R.id.tv_prompt);
        tvPhone = view.findViewById(R.id.tv_phone);
        edtVerifyCode = view.findViewById(R.id.et_verify_code);
        // Restricts the code field to numeric input.
        edtVerifyCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        btnSendCode = view.findViewById(R.id.btn_send_verify_code);
        btnSure = view.findViewById(R.id.btn_sure);
        edtVerifyCode.addTextChangedListener(this);
        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The channel is chosen at click time from mProvider: both Telegram providers send
                // with isSms false, and any other value sends by SMS.
                if (LoginStyle.AUTO_OTP.paramValue.equals(mProvider) || LoginStyle.TELEGRAM_BOT.paramValue.equals(mProvider)) {
                    sendVerifyCode(false);
                } else {
                    sendVerifyCode(true);
                }
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyPhone();
            }
        });
        // An empty prompt hides the prompt view entirely.
        if (!TextUtils.isEmpty(mPrompt)) {
            tvPrompt.setText(mPrompt);
            tvPrompt.setVisibility(View.VISIBLE);
        } else {
            tvPrompt.setVisibility(View.GONE);
        }
        // Both sendVerifyCode and verifyPhone read the phone back from this view. The session user
        // is assumed non-null here.
        tvPhone.setText(AppSession.getUser().getPhone());
    }
}
