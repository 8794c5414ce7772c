// Stand-in for the Facebook SDK's LoginFragment: login results are never produced; the handler does nothing.
package com.facebook.login;

import androidx.activity.result.ActivityResult;

public class LoginFragment {
    public static void Ԩ(Object host, ActivityResult result) {
    }
}
