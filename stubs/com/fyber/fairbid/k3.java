// Stand-in for the Fyber FairBid SDK's internal k3: activity hooks (k3.a) and a handler (k3.d); they do nothing.
package com.fyber.fairbid;

import android.app.Activity;

public class k3 {
    public static class a {
        public static void a(Activity activity) {
        }
    }

    public static class d {
        public void Ϳ(Object value) {
        }
    }
}
