/*
 * Base activity for launching an offer wall selected by an integer id. createIntent builds the
 * launch Intent for an id, and onCreate reads that id back: it finishes at once when the id is
 * absent, otherwise calls the subclass hook initSDK and records a LOADING stat event. The class
 * also keeps one reusable progress dialog. It tracks whether instance state has been saved since
 * the last resume, so back presses are ignored during that window.
 */
package com.talriria.app.offwall;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talriria.app.reportdata.OfferwallEvent;
import com.talriria.app.statsevent.OffWallStat;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;
import com.talriria.app.R;

import java.util.Map;

import app.offerwall2.OfferwallManager;

public abstract class OfferWallMediationActivity extends AppCompatActivity implements DialogInterface.OnCancelListener {
    /**
     * Ids that createIntent accepts; id 1 is matched as a bare literal and routes to
     * TapjoyOfferWallActivity.
     */
    public static final int OFFER_WALL_ID_IRON_SOURCE = 2;
    public static final int OFFER_WALL_ID_FYBER = 3;
    public static final int OFFER_WALL_ID_AYETSTUDIOS = 4;
    public static final int OFFER_WALL_ID_XB = 5;
    public static final String EXTRA_TARGET_OFFER_WALL_ID = "extra.target_offer_wall_id";
    public static final String EXTRA_TARGET_SOURCE = "extra.target_source";
    public static final String EXTRA_TARGET_PLACEMENT_NAME = "extra.target_placement_name";

    public static final String TAPJOY_OFFER_WALL_ACTIVITY = "com.tapjoy.MTJAdUnitActivity";
    public static final String FYBER_OFFER_WALL_ACTIVITY = "com.fyber.ads.ofw.OfferWallActivity";
    public static final String XBNET_OFFER_WALL_ACTIVITY = "com.xb.xb_offerwall.WebActivity";

    /**
     * Set false in onCreate and true after onDestroy, so other code can check whether this
     * activity is still alive.
     */
    public boolean mDestoryed = false;

    /**
     * Created on the first showProgressDialog call, then reused for the activity's whole life.
     */
    private Dialog mProgressDialog;

    /**
     * True from onSaveInstanceState until the next onResume; read by onBackPressed and
     * isHasSaveInstanceState.
     */
    private boolean mHasSaveInstanceState = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDestoryed = false;

        // -1 marks a missing extra; without an id the activity finishes before initSDK or any stat
        // runs.
        int offerWallId = getIntent().getIntExtra(EXTRA_TARGET_OFFER_WALL_ID, -1);
        if (offerWallId == -1) {
            finish();
            return;
        }

        initSDK();

        String placementName = getIntent().getStringExtra(EXTRA_TARGET_PLACEMENT_NAME);
        // placementName is passed as is, so it is null when the extra was not supplied.
        OfferwallEvent event = new OfferwallEvent(offerWallId, placementName, OfferwallEvent.OfferwallAction.LOADING);
        StatsHelper.asyncInsertStat(new StatsEvent[]{new OffWallStat(event)});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDestoryed = true;
    }

    /**
     * For id 1 or OFFER_WALL_ID_FYBER, returns an Intent aimed at the matching subclass. For
     * OFFER_WALL_ID_XB, returns the Intent built by OfferwallManager. For
     * OFFER_WALL_ID_AYETSTUDIOS, OFFER_WALL_ID_IRON_SOURCE and any other id, returns null, so
     * callers must check the result.
     */
    public static Intent createIntent(Context context, int offerWallId, String placementName, Map<String, String> extraParams) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TARGET_OFFER_WALL_ID, offerWallId);
        intent.putExtra(EXTRA_TARGET_PLACEMENT_NAME, placementName);

        switch (offerWallId) {
            case 1:
                intent.setClass(context, TapjoyOfferWallActivity.class);
                return intent;
            case OFFER_WALL_ID_FYBER:
                intent.setClass(context, FyberOfferWallActivity.class);
                return intent;
            case OFFER_WALL_ID_XB:
                // OfferWallManager is initialised with its own config before OfferwallManager
                // builds the Intent; a null extraParams is passed on as null.
                OfferWallManager.getInstance().init(context, OfferWallManager.getInstance().config, null);
                if (extraParams != null)
                    return OfferwallManager.getInstance().buildIntent(context, extraParams);
                else
                    return OfferwallManager.getInstance().buildIntent(context, null);
            case OFFER_WALL_ID_AYETSTUDIOS:
            case OFFER_WALL_ID_IRON_SOURCE:
                return null;
        }
        return null;
    }

    /**
     * Runs from onCreate only after a valid id is found, and before the LOADING event is recorded.
     */
    public abstract void initSDK();


    /**
     * A dialog that is already showing is dismissed first, then shown again with the new settings.
     * For example, showProgressDialog(null, false) hides tv_message and blocks back-cancel.
     * showProgressDialog("Wait", true) shows the text and lets back cancel the dialog, which then
     * calls onCancel.
     */
    public void showProgressDialog(String message, boolean cancelAble) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        if (mProgressDialog == null){
            mProgressDialog = new Dialog(this, R.style.Loading_dialog_style);
            View view = getLayoutInflater().inflate(R.layout.layout_tapjoy_progress, null);
            mProgressDialog.setContentView(view);
            // Touching outside never cancels the dialog, even when cancelAble is true.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(this);
        }

        mProgressDialog.setCancelable(cancelAble);

        TextView tvMessage = mProgressDialog.findViewById(R.id.tv_message);
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.GONE);
        }

        mProgressDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public boolean isHasSaveInstanceState() {
        return mHasSaveInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        mHasSaveInstanceState = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mHasSaveInstanceState = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back presses are dropped after state is saved, until onResume clears the flag.
        if (mHasSaveInstanceState) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Empty by default; subclasses may override it to react when the progress dialog is cancelled.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
