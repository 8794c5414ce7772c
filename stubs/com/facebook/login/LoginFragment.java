// Stand-in for the Facebook SDK (core/login/share)'s LoginFragment: only the members this app calls.
package com.facebook.login;

public class LoginFragment {
}
