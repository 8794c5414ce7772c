// Stand-in for the Play services: auth (Google Sign-In)'s GoogleSignInOptions: only the members this app calls.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
}
