/*
 * Collects a calling code, phone number and one-time code, and binds that number to the current
 * account. The send button asks for a code by SMS or, for the AUTO_OTP and TELEGRAM_BOT providers,
 * through Telegram, with a dialog that points to a link or the bot. The confirm button posts the
 * bind request with the new code and, when a number is being replaced, the old number's code from
 * the arguments. Network callbacks check isAdded before touching views. On success control goes
 * back to BindPhoneActivity.onBindSuccess.
 */
package com.talriria.app.ui.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.media.u37f_2;
import android.support.v4.media.u52c_2;
import android.support.v4.media.u52e_2;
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

import app.callback.ResultCallback;
import com.talriria.app.net.bean.ServerConfig;
import com.talriria.app.ui.BaseFragment;
import com.talriria.app.ui.view.CountdownButton;
import com.talriria.esaylog.R;
import com.talriria.sharpuser.bean.EmptyBean;
import com.talriria.sharpuser.bean.RegisterData;
import com.google.gson.JsonObject;
import app.config.CancelableCall;
import app.config.GsonResponseParser;
import http.HttpClient;
import app.user.ApiRequest;
import app.user.UserApi;
import app.user.UserSession;
import app.util.AppSession;
import app.util.AppUtils;
import app.util.AppUtils2;

/**
 * Registered as the TextWatcher of all three inputs, so every edit re-runs afterTextChanged.
 */
public class BindPhoneFragment extends BaseFragment implements TextWatcher {

    private LinearLayout container;
    private EditText edtPhone, edtVerifyCode;
    private TextView getVerifycodeTips;
    private EditText edtPhonePrefix;
    private CountdownButton btnSendCode;
    private Button btnSure;
    private TextView tvPrompt;

    /**
     * Old number and its code from the arguments. They are non-empty only when an existing binding
     * is replaced, and the code is then sent as unbind_otp_code.
     */
    private String mOLdPhone;
    private String mOldVerifyCode;

    private static final String EXTRA_OLD_PHONE = "extra.old_phone";
    private static final String EXTRA_OLD_VERIFY_CODE = "extra.old_verify_code";
    private static final String EXTRA_PROVIDER = "extra.provider";
    private static final String EXTRA_SOURCE = "extra.source";

    /**
     * Holds the most recently built Telegram dialog. Each showTelegramDia call replaces it, and
     * the click listeners dismiss whichever dialog the field holds at that moment.
     */
    private AlertDialog telegramDialog;

    private String mProvider = null;
    private String mSourceValue = null;

    /**
     * Last bind call started by bindPhone, read by onCancel to abort it; it is not cleared when
     * the call finishes.
     */
    private CancelableCall mBindRequest;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Enables confirm only when the number is non-empty and the code has at least 4 characters:
     * "123" keeps it disabled, "1234" enables it. The prefix field is watched too but is not
     * checked here.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String mobile = edtPhone.getText().toString();
        String verifycode = edtVerifyCode.getText().toString();
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(verifycode)
                || verifycode.length() < 4) {
            btnSure.setEnabled(false);
        } else {
            btnSure.setEnabled(true);
        }
    }

    /**
     * Cancels the pending bind call and closes the load dialog when a dialog is cancelled. If no
     * bind call was ever started, nothing more happens.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mBindRequest != null) {
            mBindRequest.cancel();
            dismissLoadDialog();
        }
    }

    /**
     * Arguments are the only way these values reach onCreate, so the fragment must be built
     * through this method.
     */
    public static BindPhoneFragment newInstance(String old_phone, String old_code, String provider, String source) {
        BindPhoneFragment fragment = new BindPhoneFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_OLD_PHONE, old_phone);
        args.putString(EXTRA_OLD_VERIFY_CODE, old_code);
        args.putString(EXTRA_SOURCE, source);
        args.putString(EXTRA_PROVIDER, provider);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments() is taken as non-null, which holds for instances made by newInstance.
        mOLdPhone = args.getString(EXTRA_OLD_PHONE);
        mOldVerifyCode = args.getString(EXTRA_OLD_VERIFY_CODE);
        mSourceValue = args.getString(EXTRA_SOURCE);
        mProvider = args.getString(EXTRA_PROVIDER);
        // An empty provider falls back to MOBILE_PHONE, which picks the SMS path on the send
        // button and hides the Telegram tips.
        if (TextUtils.isEmpty(mProvider)) {
            mProvider = ServerConfig.LoginConfig.LoginStyle.MOBILE_PHONE.paramValue;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sd_user_fragment_bind_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = view.findViewById(R.id.container);
        tvPrompt = view.findViewById(R.id.tv_prompt);
        edtPhonePrefix = view.findViewById(R.id.edt_prefix);
        edtPhone = view.findViewById(R.id.edt_phone1);
        edtVerifyCode = view.findViewById(R.id.edt_verify_code);
        edtVerifyCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        btnSendCode = view.findViewById(R.id.btn_send_code);
        btnSure = view.findViewById(R.id.btn_confirm);
        getVerifycodeTips = view.findViewById(R.id.verifycode_tips);
        // The tips link, which opens the Telegram login URL, is offered only for the two
        // Telegram-based providers.
        if (ServerConfig.LoginConfig.LoginStyle.AUTO_OTP.paramValue.equals(mProvider) ||
                ServerConfig.LoginConfig.LoginStyle.TELEGRAM_BOT.paramValue.equals(mProvider)
        ) {
            getVerifycodeTips.setVisibility(View.VISIBLE);
            getVerifycodeTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = AppSession.getTelegramLoginUrl();
                    AppUtils2.openUrl(getActivity(), null, url, true);
                }
            });
        } else {
            getVerifycodeTips.setVisibility(View.GONE);
        }
        RegisterData.AppSettings appSettings = UserSession.getAppSettings();
        // Prefills the calling code from the user's app settings when one is set; otherwise the
        // layout's value stays.
        if (null != appSettings && !TextUtils.isEmpty(appSettings.getCallingCode())) {
            edtPhonePrefix.setText(appSettings.getCallingCode());
        }
        edtPhonePrefix.addTextChangedListener(this);
        edtPhone.addTextChangedListener(this);
        edtVerifyCode.addTextChangedListener(this);
        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSendSms is false for the Telegram-based providers. sendVerifyCode then asks
                // for the TELEGRAM_BOT channel and shows the Telegram dialog on success.
                if (ServerConfig.LoginConfig.LoginStyle.AUTO_OTP.paramValue.equals(mProvider) ||
                        ServerConfig.LoginConfig.LoginStyle.TELEGRAM_BOT.paramValue.equals(mProvider)
                ) {
                    sendVerifyCode(false);
                } else {
                    sendVerifyCode(true);
                }

            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
            }
        });
        // An empty old phone means a first binding; otherwise the prompt asks for the new number.
        if (TextUtils.isEmpty(mOLdPhone)) {
            tvPrompt.setText(R.string.bindphone_tips);
        } else {
            tvPrompt.setText(R.string.newphone_tips);
        }
        edtPhone.requestFocus();
    }

    private void sendVerifyCode(boolean isSendSms) {
        // The prefix is "+" plus the typed calling code. When AppUtils.isPlusNumber rejects it,
        // both the field and the string are reset to the default calling code before the number is
        // appended.
        String prefixStr = u52c_2.Ԭ("+").append(edtPhonePrefix.getText().toString()).toString();
        if (!AppUtils.isPlusNumber(prefixStr)) {
            edtPhonePrefix.setText(getResources().getString(R.string.calling_code_default));
            prefixStr = "+" + getResources().getString(R.string.calling_code_default);
        }
        String phoneStr = edtPhone.getText().toString();
        if (!AppUtils.isNotEmpty(phoneStr)) {
            Toast.makeText(getContext(), R.string.tip_input_complete, Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled until a callback arrives so repeated taps don't send several codes; onError and
        // onComplete turn it back on.
        btnSendCode.setEnabled(false);
        String phone = prefixStr + phoneStr;
        String source = TextUtils.isEmpty(mSourceValue) ? VerifyPhoneFragment.VerifyType.BIND_PHONE.paramValue : mSourceValue;
        // The channel argument is null for SMS and TELEGRAM_BOT's paramValue otherwise. The source
        // defaults to BIND_PHONE's paramValue when the activity passed none.
        UserApi.sendOtp(source, phone, isSendSms ?
                        null : ServerConfig.LoginConfig.LoginStyle.TELEGRAM_BOT.paramValue,
                new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // Callbacks can arrive after the fragment has been detached, so each one
                        // returns early instead of touching views or resources.
                        if (!isAdded()) {
                            return;
                        }
                        dismissLoadDialog();
                        if (!isSendSms) {
                            showTelegramDia(0, phone);
                            // For Telegram the countdown gets 30 * 1000 = 30000 ms before start()
                            // is called. The SMS path starts it with the button's own setting.
                            btnSendCode.setValidateLastTime(30 * 1000);
                        }
                        btnSendCode.start();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if (!isAdded()) {
                            return;
                        }
                        dismissLoadDialog();
                        btnSendCode.setEnabled(true);
                        // 1004: the code has to be fetched through Telegram
                        if (errorCode == 1004) {
                            // Shows the resend variant of the Telegram dialog instead of a toast.
                            showTelegramDia(1, phone);
                        } else if (!TextUtils.isEmpty(errorMessage)) {
                            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), R.string.login_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (!isAdded()) {
                            return;
                        }
                        dismissLoadDialog();
                        btnSendCode.setEnabled(true);
                        Toast.makeText(getContext(), R.string.login_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Type 0 is the dialog shown after a code was sent, and it puts the phone number into the
     * title; any other value shows the resend texts. Back can dismiss the dialog, but touches
     * outside it do not.
     */
    private void showTelegramDia(int type, String phone) {
        Context context = getContext();
        if (context == null) return;
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(R.layout.sd_user_dialog_layout_open_telegram, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(true);
        telegramDialog = builder.create();
        telegramDialog.setView(view, 0, 0, 0, 0);
        telegramDialog.setCanceledOnTouchOutside(false);
        TextView tvOpenTitle = view.findViewById(R.id.tv_open_tips);
        TextView tvOpenLink = view.findViewById(R.id.tv_open_by_link);
        TextView tvOpenBot = view.findViewById(R.id.tv_open_by_bot);
        if (type == 0) {
            tvOpenTitle.setText(getResources().getString(R.string.telegram_check_tips, phone));
            tvOpenLink.setText(R.string.open_by_link);
            tvOpenBot.setText(R.string.open_by_bot);
        } else {
            tvOpenTitle.setText(R.string.telegram_resend_tips);
            tvOpenLink.setText(R.string.telegram_resend_by_link);
            tvOpenBot.setText(R.string.telegram_resend_by_bot);
        }
        ImageView ivClose = view.findViewById(R.id.iv_open_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                telegramDialog.dismiss();
            }
        });
        tvOpenBot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                telegramDialog.dismiss();
                AppUtils2.openTelegramBot(getContext());
            }
        });
        tvOpenLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                telegramDialog.dismiss();
                String url = AppSession.getTelegramLoginUrl();
                AppUtils2.openUrl(getActivity(), null, url, true);
            }
        });
        Window window = telegramDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        telegramDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The size is set once the dialog is shown, starting from a copy of the window's
                // current attributes. Width is the smaller of the screen width minus two 20-unit
                // margins and 320 units. For example, if those calls return 60 and 960 on a
                // 1000-pixel-wide screen, width = min(1000 - 120, 960) = 880.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(window.getAttributes());
                Context context = telegramDialog.getContext();
                layoutParams.width = Math.min(telegramDialog.getContext().getResources().getDisplayMetrics().widthPixels
                        - (int) u52e_2.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, 20) * 2,
                        (int) u52e_2.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, 320));
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
            }
        });
        telegramDialog.show();
    }

    /**
     * Checks the prefix, the number and the code in that order, and stops with a toast at the
     * first empty field. The 4-character minimum is enforced only through the confirm button's
     * enabled state.
     */
    private void bindPhone() {
        String prefixStr = u52c_2.Ԭ("+").append(edtPhonePrefix.getText().toString()).toString();
        if (!AppUtils.isPlusNumber(prefixStr)) {
            edtPhonePrefix.setText(getResources().getString(R.string.calling_code_default));
            prefixStr = "+" + getResources().getString(R.string.calling_code_default);
        }
        String phone = edtPhone.getText().toString();
        if (!AppUtils.isNotEmpty(phone)) {
            Toast.makeText(getContext(), R.string.tip_input_complete, Toast.LENGTH_SHORT).show();
            return;
        }
        String verifyCode = edtVerifyCode.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(getContext(), R.string.veritycode_null_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        // The load dialog is shown before the request starts so that cancelling it can abort
        // mBindRequest while the call runs.
        showLoadDialog(null, true);
        String phoneStr = prefixStr + phone;
        String oldOtp = mOldVerifyCode;
        String source = TextUtils.isEmpty(mSourceValue) ? VerifyPhoneFragment.VerifyType.BIND_PHONE.paramValue : mSourceValue;
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                if (!isAdded()) {
                    return;
                }
                // The host activity is cast to BindPhoneActivity without a check, so this fragment
                // must live there.
                dismissLoadDialog();
                ((BindPhoneActivity) getActivity()).onBindSuccess();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (!isAdded()) {
                    return;
                }
                dismissLoadDialog();
                if (!TextUtils.isEmpty(errorMessage)) {
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), R.string.login_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {
                if (!isAdded()) {
                    return;
                }
                dismissLoadDialog();
                Toast.makeText(getContext(), R.string.login_error, Toast.LENGTH_SHORT).show();
            }
        };
        // The request carries platform PHONE at the top level and a nested data object with the
        // full number, the source and the new code.
        String url = u37f_2.ԯ(new StringBuilder(), "/v1/accounts/bind");
        ApiRequest request = new ApiRequest(url);
        request.params.put("platform", UserApi.LoginPlatform.PHONE.value);
        JsonObject data = new JsonObject();
        data.addProperty("mobile_phone", phoneStr);
        data.addProperty("source", source);
        data.addProperty("otp_code", verifyCode);
        // the old number's code is only sent when replacing a bound phone
        if (!TextUtils.isEmpty(oldOtp)) {
            data.addProperty("unbind_otp_code", oldOtp);
        }
        request.params.put("data", data);
        // The body comes from request.buildBody() and the response is parsed as EmptyBean.
        mBindRequest = HttpClient.postJson(request.url, request.buildBody().toString(),
                new GsonResponseParser<>(EmptyBean.class), callback);
    }
}
