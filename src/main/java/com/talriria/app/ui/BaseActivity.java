/*
 * Common activity base that colors the status bar and adds a centered toolbar title whenever a
 * layout is set. It also shows a reusable loading dialog and applies the user's stored language to
 * the base context. A flag tracks whether state has been saved, and back presses are ignored until
 * the next resume. When launched with a flag, back can route to the main screen instead. Result
 * launches pass through a 500 ms guard against starting the same activity class twice, and an
 * optional one-shot callback receives the next activity result.
 */
package com.talriria.app.ui;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;

import com.talriria.app.MainActivity;
import com.fyber.fairbid.sdk.R;

import java.util.Locale;

import app.util.LocaleMapper;

import app.user.AccountHelper;

import statusbar.StatusBarUtils;

public class BaseActivity extends AppCompatActivity implements DialogInterface.OnCancelListener {
    /**
     * Set true once onDestroy runs; the toolbar navigation click checks it before handling back.
     */
    public boolean mDestoryed;
    private Dialog mLoadingDialog;
    private TextView tvTitle;
    /**
     * Color resource applied on each setContentView. setStatusBarColor updates it, so the last
     * applied color carries over to later layouts.
     */
    private int defaultBarColor = R.color.white;
    /**
     * Holds one pending result callback; a new one replaces it, and it is cleared after the first
     * result.
     */
    private StartActivityCallback mStartActivityCallback;

    /**
     * Class name and time of the last launch let through startActivityForResult, used by the
     * duplicate-launch guard.
     */
    private String lastStartActivityName;
    private long lastStartActivityTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout set here gets the current default bar color and, if it has a toolbar, the
        // custom title.
        setStatusBarColor(defaultBarColor);
        initTitleView();
    }

    /**
     * Installs the view with id toolbar as the action bar, hides its built-in title and adds a
     * centered TextView showing the activity title. Without such a toolbar nothing happens and
     * tvTitle stays null.
     */
    private void initTitleView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            final int color = getResources().getColor(R.color.common_action_bar_title_color);
            tvTitle = new TextView(toolbar.getContext());
            tvTitle.setTextSize(18);
            tvTitle.setTextColor(color);
            tvTitle.setText(getTitle());
            tvTitle.setAllCaps(false);
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            tvTitle.setLayoutParams(params);
            toolbar.addView(tvTitle);
            // The navigation icon acts as back, but not once the activity is destroyed.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mDestoryed) {
                        onBackPressed();
                    }
                }
            });
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void changeStatusBarMode(boolean isStatusBarTextDarkMode) {
        StatusBarUtils.setStatusBarLightMode(this, isStatusBarTextDarkMode);
    }

    /**
     * Does nothing below API 23, and the old default color is kept there. Otherwise the layout
     * extends under a non-translucent status bar painted in the given color, and light mode is set
     * from the color's luminance.
     */
    public void setStatusBarColor(@ColorRes int barColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            decorView
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            int color = getResources().getColor(barColor, null);
            getWindow().setStatusBarColor(color);
            // Example: white (luminance 1.0) passes true, while mid gray 0xFF808080 (about 0.22)
            // passes false.
            StatusBarUtils.setStatusBarLightMode(this, isLightColor(color));
            defaultBarColor = barColor;
        }
    }

    public boolean isLightColor(@ColorInt int color) {
        // Relative luminance runs from 0 to 1, so 0.5 splits light from dark colors.
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDestoryed = true;
    }

    /**
     * Reuses one dialog. A showing dialog is dismissed first, and the dialog is built only on
     * first use, with this activity as its cancel listener. Cancelable is reset on every call, and
     * an empty or null message hides the tip text.
     */
    public void showLoadDialog(String msg, boolean cancelable) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(this, R.style.FullScreenDialogTheme);
            View v = getLayoutInflater().inflate(R.layout.dialog_material_loading, null);
            mLoadingDialog.setContentView(v);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setOnCancelListener(this);
        }
        mLoadingDialog.setCancelable(cancelable);
        TextView tvTips = mLoadingDialog.findViewById(R.id.tvTips);
        if (!TextUtils.isEmpty(msg)) {
            tvTips.setText(msg);
            tvTips.setVisibility(View.VISIBLE);
        } else {
            tvTips.setVisibility(View.GONE);
        }
        mLoadingDialog.show();
    }

    /**
     * Does nothing if the dialog was never built or is not showing.
     */
    public void dismissLoadDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resumed activity can handle back again; see onBackPressed.
        mHasSaveInstanceState = false;
    }

    private boolean mHasSaveInstanceState = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Marks state as saved until the next onResume clears it.
        mHasSaveInstanceState = true;
        super.onSaveInstanceState(outState);
    }

    public boolean isHasSaveInstanceState() {
        return mHasSaveInstanceState;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored between onSaveInstanceState and the next onResume, so no navigation or
        // back-stack pop runs after state is saved.
        if (mHasSaveInstanceState) {
            return;
        }
        boolean isBackToMain = false;
        Intent intent = getIntent();
        // When launched with extra.back_to_main set true, back opens MainActivity and finishes
        // this activity with no transition animation, in place of the normal back behavior.
        if (intent != null && intent.getBooleanExtra("extra.back_to_main", false)) {
            isBackToMain = true;
        }
        if (isBackToMain) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            overridePendingTransition(0, 0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called when the loading dialog is cancelled; empty here so subclasses can override it.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void attachBaseContext(Context newbase) {
        String languageTag = AccountHelper.getUserDataString();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Resources resources = newbase.getResources();
            Locale locale = LocaleMapper.toLocale(languageTag);
            if (locale != null) {
                Configuration configuration = resources.getConfiguration();
                configuration.setLocale(locale);
                configuration.setLocales(new LocaleList(locale));
                newbase = newbase.createConfigurationContext(configuration);
            }
        }
        super.attachBaseContext(newbase);
    }

    public interface StartActivityCallback {
        void onResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Holds one callback for the next onActivityResult; setting another replaces it.
     */
    public void setRequestCodeCallback(StartActivityCallback callback) {
        mStartActivityCallback = callback;
    }

    /**
     * The two-argument Activity call goes through the three-argument override below, so the
     * duplicate-launch guard applies here too.
     */
    public void startActivityForResult(Intent intent, int requestCode, StartActivityCallback callback) {
        setRequestCodeCallback(callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        ComponentName componentName = intent.getComponent();
        String clsName = null;
        if (componentName != null) {
            clsName = componentName.getClassName();
        }
        if (clsName != null) {
            //避免短时间开启两个相同的Activity
            if (TextUtils.equals(clsName, lastStartActivityName)
                    && System.currentTimeMillis() - lastStartActivityTime < 500) {
                return;
            }
            // Time is recorded only for launches that pass, so repeated blocked taps do not extend
            // the window.
            lastStartActivityName = clsName;
            lastStartActivityTime = System.currentTimeMillis();
        }
        if (intent != null) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Invoked for any request code and then cleared, so each callback fires at most once.
        if (mStartActivityCallback != null) {
            mStartActivityCallback.onResult(requestCode, resultCode, data);
            mStartActivityCallback = null;
        }
    }

    /**
     * Sets the bar color before the layout so that setContentView applies it.
     */
    public void setContentView(@LayoutRes int layoutResId, @ColorRes int barColor) {
        defaultBarColor = barColor;
        setContentView(layoutResId);
    }
}
