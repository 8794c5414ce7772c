// Stand-in for the Facebook SDK (core/login/share)'s LoginClient: only the members this app calls.
package com.facebook.login;

public class LoginClient {
}
