// Stand-in for the Facebook SDK (core/login/share)'s AccessToken: only the members this app calls.
package com.facebook;

public class AccessToken {
}
