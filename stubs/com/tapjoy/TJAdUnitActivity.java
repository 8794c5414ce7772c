// Stand-in for the Tapjoy SDK's TJAdUnitActivity: the activity that shows placement content.
package com.tapjoy;

import android.app.Activity;

public class TJAdUnitActivity extends Activity {
}
