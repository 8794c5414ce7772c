// Stand-in for Google Sign-In (play-services-auth) GoogleSignInOptions: what a sign-in asks for.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    String serverClientId;
    boolean emailRequested;

    public static final class Builder {
        private final GoogleSignInOptions options = new GoogleSignInOptions();

        public Builder(GoogleSignInOptions base) {
            options.serverClientId = base.serverClientId;
            options.emailRequested = base.emailRequested;
        }

        public Builder requestIdToken(String serverClientId) {
            options.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            options.emailRequested = true;
            return this;
        }

        /**
         * Returns the builder's own object, still changed by later builder calls; the library
         * builds a new one.
         */
        public GoogleSignInOptions build() {
            return options;
        }
    }
}
