// Stand-in for the Tapjoy SDK's TJAdUnitActivity: the activity that shows placement content, here
// the placement's page (its placement_data) in a WebView.
package com.tapjoy;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class TJAdUnitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView view = new WebView(this);
        setContentView(view);
        TJPlacementData data = (TJPlacementData) getIntent().getSerializableExtra("placement_data");
        if (data != null) {
            view.loadDataWithBaseURL(null, data.getHttpResponse(), "text/html", "utf-8", null);
        }
    }
}
