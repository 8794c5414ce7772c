// Stand-in for Google Sign-In (play-services-auth) GoogleSignInClient: the sign-in intent names
// what the options ask for; no screen answers it on the device, its result comes back to the caller.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    static final String ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION)
                .putExtra("server_client_id", options.serverClientId)
                .putExtra("email", options.emailRequested);
    }
}
