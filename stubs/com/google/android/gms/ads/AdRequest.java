// Stand-in for the Google Mobile Ads's AdRequest: only the members this app calls.
package com.google.android.gms.ads;

public class AdRequest {
}
