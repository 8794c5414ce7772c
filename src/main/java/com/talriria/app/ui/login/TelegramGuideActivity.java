/*
 * Shows a paged Telegram setup guide built from the login section of the server config, and lets
 * the user submit a phone number for Telegram-bot login. onCreate copies the launch extras into
 * the phone fields. When the config holds at least one guide entry, onCreate fills the ViewPager
 * through GuidePagerAdapter; otherwise the activity closes at once. Each guide page passes its
 * previous and next taps back to onClick here, which moves the pager from the position recorded by
 * the page-change listener. The Telegram button checks the number, sends the request, and on
 * success shows a dialog whose confirm button returns the prefix and phone to the caller as
 * RESULT_OK.
 */
package com.talriria.app.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.talriria.app.R;
import com.talriria.app.net.bean.ServerConfig;
import com.talriria.app.ui.BaseActivity;
import com.talriria.app.ui.adapter.MultifunctionFragmentPagerAdapter;
import com.talriria.sharpuser.bean.RegisterData;
import com.safedk.android.utils.Logger;

import u789.u780.u620.u786.u783;
import u789.u780.u782.u780;

public class TelegramGuideActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The phone and prefix keys are public because the same keys carry the values both into this
     * activity and back out in the result intent.
     */
    public static final String EXTRA_PHONE = "extra.phone";
    public static final String EXTRA_PHONEPREFIX = "extra.phoneprefix";
    private static final String EXTRA_PROVIDER = "extra.provider";
    private static final String EXTRA_SOURCE = "extra.source";
    private EditText edtPhone;
    private EditText edtPhonePrefix;
    private TextView telegramBtn;
    private ViewPager guideViewpage;
    /**
     * Index of the page the ViewPager last reported as selected. It starts at 0 and only
     * onPageSelected updates it, so the previous and next buttons step relative to it.
     */
    private int mPosition;

    private String mSourceValue = null;
    private String mProvider = null;

    /**
     * The helper ࢥ receives the context, the target class and the prefix extra. The phone, source
     * and provider are then added under their own keys, and onCreate reads them back with
     * getStringExtra.
     */
    public static Intent launchIntent(Context context, String phonePrefix, String phone, String source, String provider) {
        Intent intent = u789.u58f.u58f.u58f.u58f.ࢥ(context,
                TelegramGuideActivity.class,
                EXTRA_PHONEPREFIX,
                phonePrefix);
        intent.putExtra(EXTRA_PHONE, phone);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_PROVIDER, provider);
        return intent;
    }

    private void checkTelegram() {
        // The prefix field holds the code without a plus sign, so one is prepended here; a field
        // value of 62 gives +62.
        String callingCode = "+" + edtPhonePrefix.getText().toString();
        // When ޏ rejects the entered code, the field is reset from the calling code in the stored
        // app settings if that is non-empty, or else from the default-code string resource.
        // callingCode is rebuilt with the plus sign to match.
        if (!u789.u780.u58f.u780.u58f.ޏ(callingCode)) {
            RegisterData.AppSettings appSettings = u780.ވ();
            if (appSettings != null && !TextUtils.isEmpty(appSettings.getCallingCode())) {
                edtPhonePrefix.setText(appSettings.getCallingCode());
                callingCode = "+" + appSettings.getCallingCode();
            } else {
                callingCode = "+" + getResources().getString(R.string.myuser_login_default_code_value);
                edtPhonePrefix.setText(getResources().getString(R.string.myuser_login_default_code_value));
            }
        }
        String phone = edtPhone.getText().toString();
        // An invalid phone number stops here with a toast and no request. The loading dialog
        // appears only after both inputs have passed.
        if (!u789.u780.u58f.u780.u58f.ގ(phone)) {
            Toast.makeText(this, R.string.myuser_login_input_format_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The request carries the source extra, the code and number combined by ތ, and the
        // Telegram-bot login style value. The anonymous callback handles three outcomes: success,
        // an error with a code and message, and a failure with no arguments.
        showLoadDialog("", true);
        u789.u780.u58f.u780.u58f.آ(
                mSourceValue,
                u789.u58f.u58f.u58f.u58f.ތ(callingCode, phone),
                ServerConfig.LoginConfig.LoginStyle.TELEGRAM_BOT.paramValue,
                new u789.u780.u781.u78b.u58f() {
                    @Override
                    public void ֏(Object emptyBean) {
                        if (!mDestoryed) {
                            showTelegramDia();
                        }
                        dismissLoadDialog();
                    }

                    @Override
                    public void ހ(int errorCode, String msg) {
                        if (!mDestoryed) {
                            dismissLoadDialog();
                            // Error code 1004 selects the already-exist-user message. Other errors
                            // show the message from the request when it is non-empty, and
                            // otherwise the generic register error string.
                            if (errorCode == 1004) {
                                Toast.makeText(TelegramGuideActivity.this,
                                        R.string.myuser_already_exist_user,
                                        Toast.LENGTH_SHORT)
                                        .show();

                            } else if (!TextUtils.isEmpty(msg)) {
                                Toast.makeText(TelegramGuideActivity.this,
                                        msg,
                                        Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Toast.makeText(TelegramGuideActivity.this,
                                        R.string.myuser_register_api_error,
                                        Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }

                    @Override
                    public void ؠ() {
                        if (!mDestoryed) {
                            dismissLoadDialog();
                            Toast.makeText(TelegramGuideActivity.this,
                                    R.string.myuser_register_api_error,
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
        );
    }

    /**
     * Attaches an adapter for the given guide array and records each newly selected page in
     * mPosition. Scroll events are ignored.
     */
    private void initViewPager(ServerConfig.TelegramGuides[] telegramGuides) {
        GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter(getSupportFragmentManager(), telegramGuides);
        guideViewpage.setAdapter(guidePagerAdapter);
        guideViewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The page fragments get this activity as their click listener, so btn_previous and
        // btn_next taps inside a page arrive here along with the activity's own buttons.
        if (v.getId() == R.id.side_nav_bar_telegram_btn) {
            checkTelegram();
        } else if (v.getId() == R.id.btn_previous) {
            // Previous moves back only when the current page is not the first one.
            if (mPosition > 0) {
                guideViewpage.setCurrentItem(mPosition - 1);
            }
        } else if (v.getId() == R.id.btn_next) {
            if (mPosition < 7) {
                guideViewpage.setCurrentItem(mPosition + 1);
            }
        } else if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tg_guide);
        // Source is later passed to the request in checkTelegram.
        mSourceValue = getIntent().getStringExtra(EXTRA_SOURCE);
        mProvider = getIntent().getStringExtra(EXTRA_PROVIDER);
        edtPhonePrefix = findViewById(R.id.nav_bar_phone_prefix);
        edtPhone = findViewById(R.id.nav_bar_phone_num);
        telegramBtn = findViewById(R.id.side_nav_bar_telegram_btn);
        guideViewpage = findViewById(R.id.guide_viewpage);

        // Only the back and Telegram buttons are wired here; the previous and next arrows belong
        // to each page fragment's layout.
        findViewById(R.id.btn_back).setOnClickListener(this);
        telegramBtn.setOnClickListener(this);

        // Fills the inputs from the launch extras. A missing extra yields null, which setText
        // shows as empty text.
        edtPhonePrefix.setText(getIntent().getStringExtra(EXTRA_PHONEPREFIX));
        edtPhone.setText(getIntent().getStringExtra(EXTRA_PHONE));
        // Each link in the chain is null-checked, and an empty guide array counts as absent too.
        // In either case there is nothing to page through, so the activity finishes.
        ServerConfig serverConfig = u783.ހ().ނ;
        if (serverConfig != null
                && serverConfig.getLogin() != null
                && serverConfig.getLogin().getTelegramGuides() != null
                && serverConfig.getLogin().getTelegramGuides().length > 0) {
            initViewPager(serverConfig.getLogin().getTelegramGuides());
        } else {
            finish();
        }
    }

    private void showTelegramDia() {
        // Builds a custom dialog from the one-button layout. The close icon only dismisses it,
        // tapping the content text opens Telegram and dismisses it, and the confirm button returns
        // the current inputs to the caller and finishes.
        LayoutInflater mInflater = (LayoutInflater) getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        View mView = mInflater.inflate(R.layout.widget_dialog_update_one_button_new, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .create();
        // Zero spacing lets the inflated layout fill the dialog frame. Touches outside the dialog
        // do not cancel it, but the back key can, because setCancelable is true.
        alertDialog.setView(mView, 0, 0, 0, 0);
        alertDialog.setCanceledOnTouchOutside(false);
        TextView textTitle = mView.findViewById(R.id.widget_dialog_update_title);
        TextView textContent = mView.findViewById(R.id.widget_dialog_update_content);
        // This confirm button is looked up on mView, so it finds the dialog's view and not the
        // activity's button that has the same id.
        TextView textButton = mView.findViewById(R.id.side_nav_bar_telegram_btn);
        ImageView imageButton = mView.findViewById(R.id.widget_dialog_close);
        textTitle.setText(getResources().getString(R.string.myuser_telegram_send_title));
        textContent.setText(getResources().getString(R.string.myuser_telegram_send_content));
        textButton.setText(R.string.myuser_sure);

        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        textButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent();
                // The plus sign is removed so the caller gets the code in the same form the prefix
                // extra uses.
                intent.putExtra(EXTRA_PHONEPREFIX, edtPhonePrefix.getText().toString().replace("+", ""));
                intent.putExtra(EXTRA_PHONE, edtPhone.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        textContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTelegram();
                alertDialog.dismiss();
            }
        });

        final Window dialogWindow = alertDialog.getWindow();
        // A transparent window background leaves only the layout's own drawing visible.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Width is set once the dialog shows: the screen width minus twice the value ؠ
                // returns for 20, capped at the value it returns for 320. If ؠ gave 40 and 640 on
                // a 1080-pixel-wide screen, the width would be min(1000, 640) = 640. Height wraps
                // the content.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialogWindow.getAttributes());
                Context context = alertDialog.getContext();
                int margin = (int) u789.u58f.u58f.u58f.u58f.ؠ(context, TypedValue.COMPLEX_UNIT_DIP, 20);
                lp.width = Math.min(
                        context.getResources().getDisplayMetrics().widthPixels - margin * 2,
                        (int) u789.u58f.u58f.u58f.u58f.ؠ(context, TypedValue.COMPLEX_UNIT_DIP, 320)
                );
                lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
            }
        });

        alertDialog.show();
    }

    private void toTelegram() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(this, intent);
        } catch (ActivityNotFoundException e) {
            // Telegram is not installed
            Toast.makeText(this, R.string.myuser_telegram_install_error, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Logs the call, returns early for a null intent, and otherwise forwards to
     * Activity.startActivity, so exceptions from the launch still reach the caller.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity p0, Intent p1) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (p1 == null) {
            return;
        }
        p0.startActivity(p1);
    }

    /**
     * An inner class, so each page it creates can be given the enclosing activity as its click
     * listener.
     */
    public class GuidePagerAdapter extends MultifunctionFragmentPagerAdapter {
        public ServerConfig.TelegramGuides[] guides;

        public GuidePagerAdapter(FragmentManager fm, ServerConfig.TelegramGuides[] guides) {
            super(fm);
            this.guides = guides;
        }

        @Override
        public int getCount() {
            // A null array counts as zero pages.
            return guides == null ? 0 : guides.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its index, the total count and its own guide entry, which the
            // fragment uses for its label and its arrow images.
            TelegramGuideFragment telegramGuideFragment = TelegramGuideFragment.newInstance(position, guides.length, guides[position]);
            telegramGuideFragment.setOnClickListener(TelegramGuideActivity.this);
            return telegramGuideFragment;
        }
    }
}
