// Stand-in for Google Sign-In (play-services-auth) GoogleSignInClient: there is no sign-in screen to open.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    /** No sign-in activity exists without Google Play services: returns null, so nothing is started. */
    public Intent getSignInIntent() {
        return null;
    }
}
