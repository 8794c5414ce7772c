package com.talriria.app.offwall;

/**
 * Host for the Fyber offer wall (id 3). The Fyber offer wall SDK is not part of this build, so
 * there is no wall to open and the activity closes at once.
 */
public class FyberOfferWallActivity extends OfferWallMediationActivity {

    @Override
    public void initSDK() {
        finish();
    }
}
