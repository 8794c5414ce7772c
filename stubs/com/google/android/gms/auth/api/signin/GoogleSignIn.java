// Stand-in for the Play services: auth (Google Sign-In)'s GoogleSignIn: only the members this app calls.
package com.google.android.gms.auth.api.signin;

public class GoogleSignIn {
}
