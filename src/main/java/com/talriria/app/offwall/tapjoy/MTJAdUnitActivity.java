package com.talriria.app.offwall.tapjoy;

import com.tapjoy.TJAdUnitActivity;

/**
 * The app's own host for Tapjoy ad units: TapjoyOfferWallActivity redirects every
 * TJAdUnitActivity intent here after localizing the placement data.
 */
public class MTJAdUnitActivity extends TJAdUnitActivity {
}
