/*
 * Hosts a CustomWebView that fills a frame layout, configured once in onCreate from Intent extras:
 * title, cache mode, progress bar visibility, full-screen and cutout layout, close button
 * visibility, and whether the start URL is flagged in UrlFlagStore before it loads. The listener
 * set up in addListener keeps the close button in step with the web view's back history unless the
 * always-show extra was passed, and takes the page title when no title was supplied. Back presses
 * walk the web history before the activity closes. onDestroy detaches and destroys the view and
 * nulls the field.
 */
package com.talriria.app.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.fenreria.mediation.max.R;
import com.talriria.app.ui.BaseActivity;

import pelvotor.CookieFlusher;
import pelvotor.UrlFlagStore;

public class CommonWebActivity extends BaseActivity {
	/**
	 * Intent extra keys read in onCreate; launcherIntent sets only the link, title, trusted and
	 * back-icon keys.
	 */
	public static final String EXTRA_WEB_LINK = "extra.web.link";
	public static final String EXTRA_WEB_TITLE = "extra.web.title";
	public static final String EXTRA_WEB_TRUSTED = "extra.web.trusted";
	/**
	 * Only the presence of this key matters: any value, even false, switches the cache mode to
	 * LOAD_NO_CACHE because onCreate checks hasExtra.
	 */
	public static final String EXTRA_WEB_CACHE = "extra.web.cache";
	public static final String EXTRA_WEB_FULLSCREEN = "extra.web.fullscreen";
	public static final String EXTRA_WEB_SHOW_TITLEBAR = "extra.web.show_titlebar";
	public static final String EXTRA_WEB_SHOW_CLOSE_ALWAYS = "extra.web.show_close.always";
	public static final String EXTRA_WEB_SHOWBACKICON = "extra.web.show_backicon";
	public static final String EXTRA_WEB_SHOW_PROGRESSBAR =
			"extra.web.show_progressbar";
	public static final String EXTRA_WEB_STATUSBAR_LIGHT =
			"extra.web.statusbar_light";
	private String mTitle;
	public CustomWebView mCommonWebView;
	private ImageButton btnClose;
	/**
	 * When true, the close button stays visible and the listener callbacks leave its visibility
	 * alone.
	 */
	private boolean showCloseAlways = false;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_web);
		Intent intent = getIntent();

		// Defaults to true, so the up arrow shows unless a caller passes false.
		boolean isHomeEnable = intent.getBooleanExtra(EXTRA_WEB_SHOWBACKICON, true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(isHomeEnable);
		getSupportActionBar().setHomeButtonEnabled(true);
		FrameLayout fl_root = findViewById(R.id.fl_frame_layout_activity_common_web);
		btnClose = findViewById(R.id.btn_close);
		ProgressBar pb = findViewById(R.id.progress);
		// The web view is built in code and added at match_parent (-1, -1) size; bindActivity
		// receives the progress bar to report loading on it.
		mCommonWebView = new CustomWebView(this);
		mCommonWebView.bindActivity(this, null, pb);
		fl_root.addView(mCommonWebView, new FrameLayout.LayoutParams(-1, -1));
		// Color 0 is fully transparent, so the frame behind shows through until the page paints.
		mCommonWebView.setBackgroundColor(0);
		String url = intent.getStringExtra(EXTRA_WEB_LINK);
		mTitle = intent.getStringExtra(EXTRA_WEB_TITLE);
		// A missing or empty title clears the label; onTitleReceived may fill it in later.
		if (!TextUtils.isEmpty(mTitle)) {
			setTitle(mTitle);
		} else {
			setTitle("");
		}

		if (getIntent().hasExtra(EXTRA_WEB_CACHE)) {
			mCommonWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}

		boolean showProgressbar = intent.getBooleanExtra(EXTRA_WEB_SHOW_PROGRESSBAR, true);
		if (!showProgressbar) {
			pb.setVisibility(View.GONE);
		}
		boolean fullscreen = intent.getBooleanExtra(EXTRA_WEB_FULLSCREEN, false);

		// FLAG_FULLSCREEN hides the status bar; on API 28 and up, short-edges mode lets content
		// extend into a display cutout.
		if (fullscreen) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			// for cut out area
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				getWindow().getAttributes().layoutInDisplayCutoutMode =
						WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			}
		}

		showCloseAlways = intent.getBooleanExtra(EXTRA_WEB_SHOW_CLOSE_ALWAYS, false);
		if (showCloseAlways) {
			btnClose.setVisibility(View.VISIBLE);
		}

		// The URL is flagged before loadStartUrl, so the flag is already set when loading begins.
		boolean trusted = intent.getBooleanExtra(EXTRA_WEB_TRUSTED, false);
		if (trusted) {
			UrlFlagStore.getInstance().addFlags(url, 1L);
		}
		// Listeners are attached before the load starts so that no early callback is missed.
		addListener();
		mCommonWebView.loadStartUrl(url);
	}

	private void addListener() {
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls the superclass back handling directly, skipping this class's override, so
				// the activity closes instead of stepping back through web history.
				CommonWebActivity.super.onBackPressed();
			}
		});
		mCommonWebView.setOnActionListener(
				new CustomWebView.WebActionListener() {
					@Override
					public boolean shouldOverrideUrl(WebView view,
													 String url) {
						return false;
					}

					@Override
					public void onPageStarted() {
						CommonWebActivity.super.onBackPressed();
					}

					@Override
					public void onLoadingChanged(boolean isLoading) {
						// The close button shows only when there is web history; for example,
						// after one link is followed canGoBack is true and the button appears.
						if (!showCloseAlways) {
							boolean webCanGoBack = mCommonWebView.canGoBack();
							btnClose.setVisibility(webCanGoBack?View.VISIBLE:View.GONE);
						}
					}

					@Override
					public void onReceivedError(boolean isForMainFrame,
												int errorCode,
												String description,
												String failingUrl) {

					}

					@Override
					public void onTitleReceived(String receivedTitle) {
						// A caller-supplied title wins; page titles apply only when mTitle was
						// empty.
						if (TextUtils.isEmpty(mTitle)) {
							setTitle(TextUtils.isEmpty(receivedTitle) ? "" : receivedTitle);
						}
					}

					@Override
					public void onPageError() {

					}

					@Override
					public void onSecureChanged(boolean isSecured) {
						if (!showCloseAlways) {
							boolean webCanGoBack = mCommonWebView.canGoBack();
							btnClose.setVisibility(webCanGoBack?View.VISIBLE:View.GONE);
						}
					}

					@Override
					public void onPageVisibilityChanged(boolean isVisible) {

					}
				});
	}

	@Override
	public void onBackPressed() {
		// Steps back one page while history remains; only then is the activity closed.
		if (mCommonWebView.canGoBack()) {
			mCommonWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		// The view is detached, JavaScript is disabled and child views are removed before destroy;
		// the field is then null, so nothing may touch it afterwards.
		ViewParent parent = mCommonWebView.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(mCommonWebView);
		}
		mCommonWebView.getSettings().setJavaScriptEnabled(false);
		mCommonWebView.removeAllViews();
		mCommonWebView.destroy();
		mCommonWebView = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		CookieFlusher.getInstance().flush2();
	}

	public static Intent launcherIntent(Context context, String url, String title, boolean trusted, boolean showBackIcon) {
		// The title may be null, which onCreate treats the same as empty.
		Intent intentLauncher = android.support.v4.media.session.u37f_2.Ԩ(context, CommonWebActivity.class, EXTRA_WEB_LINK, url);
		intentLauncher.putExtra(EXTRA_WEB_TITLE, title);
		intentLauncher.putExtra(EXTRA_WEB_TRUSTED, trusted);
		intentLauncher.putExtra(EXTRA_WEB_SHOWBACKICON, showBackIcon);
		return intentLauncher;
	}
}
