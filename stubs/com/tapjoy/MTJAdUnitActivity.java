// Stand-in for the Tapjoy wall activity the app names com.tapjoy.MTJAdUnitActivity:
// TapjoyOfferWallActivity redirects every TJAdUnitActivity intent here; it shows the placement's
// page as TJAdUnitActivity does.
package com.tapjoy;

public class MTJAdUnitActivity extends TJAdUnitActivity {
}
