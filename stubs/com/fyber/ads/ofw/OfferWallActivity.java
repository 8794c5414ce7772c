// Stand-in for the Fyber offer wall SDK's OfferWallActivity: the wall's screen, here an empty page
// naming the user it was opened for.
package com.fyber.ads.ofw;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OfferWallActivity extends Activity {
    public static final String EXTRA_USER_ID = "user_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("Offers for " + getIntent().getStringExtra(EXTRA_USER_ID));
        setContentView(view);
    }
}
