// Stand-in for the Facebook SDK (core/login/share)'s LoginManager: only the members this app calls.
package com.facebook.login;

public class LoginManager {
}
