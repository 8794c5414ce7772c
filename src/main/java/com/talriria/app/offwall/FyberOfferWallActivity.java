package com.talriria.app.offwall;

import android.content.Intent;
import android.widget.Toast;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.talriria.app.R;
import com.talriria.app.reportdata.OfferwallEvent;
import com.talriria.app.statsevent.OffWallStat;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;

import app.user.AccountHelper;

/**
 * Host for the Fyber offer wall (id 3), beside its Tapjoy sibling: starts the Fyber SDK for the
 * user, requests the offer wall and opens it, then finishes. A wall that is not available reports
 * the failure and closes.
 */
public class FyberOfferWallActivity extends OfferWallMediationActivity {

    @Override
    public void initSDK() {
        // The dialog stays up until the wall opens or the request fails.
        showProgressDialog("", true);
        Fyber.with("YOUR_FYBER_APP_ID", this).withUserId(AccountHelper.getUserId()).start();
        OfferWallRequester.create(new RequestCallback() {
            @Override
            public void onAdAvailable(Intent intent) {
                if (mDestoryed) {
                    return;
                }
                OfferwallEvent event = new OfferwallEvent(OFFER_WALL_ID_FYBER,
                        getIntent().getStringExtra(EXTRA_TARGET_PLACEMENT_NAME), OfferwallEvent.OfferwallAction.ENTER);
                StatsHelper.asyncInsertStat(new StatsEvent[]{new OffWallStat(event)});
                dismissProgressDialog();
                startActivity(intent);
                finish();
            }

            @Override
            public void onAdNotAvailable(AdFormat adFormat) {
                closeWithFailure();
            }

            @Override
            public void onRequestError(RequestError requestError) {
                closeWithFailure();
            }
        }).request(this);
    }

    private void closeWithFailure() {
        if (!mDestoryed) {
            Toast.makeText(this, R.string.label_download_failed, Toast.LENGTH_SHORT).show();
            dismissProgressDialog();
            finish();
        }
    }
}
