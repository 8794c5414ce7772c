// Stand-in for the Facebook SDK's LoginManager: no login screen opens; a login answers the
// registered callback on the main thread with a token of the one person this stand-in signs in as.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import fblogin.LoginResult;

import java.util.Collection;

import facebook.FacebookCallback;
import social.LoginCallback;

public class LoginManager {
    private static LoginManager instance;

    /** The callback of the latest login registered, answered by the next login. */
    private FacebookCallback callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(Object callbackManager, FacebookCallback callback) {
        this.callback = callback;
    }

    public void ֏(Object callbackManager, LoginCallback callback) {
        this.callback = callback;
    }

    /** The Facebook user id of the person signed in. */
    public static final String USER_ID = "100000000000042";

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback answer = callback;
        if (answer == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer.onSuccess(new LoginResult(new AccessToken(USER_ID)));
            }
        });
    }

    public void ԫ(Activity activity, Collection<String> permissions) {
        logInWithReadPermissions(activity, permissions);
    }

    public void logOut() {
    }

    public void Ԭ() {
        logOut();
    }

    /** Handles a login activity result: there is none without the SDK, so it reports cancelled. */
    public boolean Ԯ(int resultCode, Intent data, Object callback) {
        if (callback instanceof LoginCallback) {
            ((LoginCallback) callback).onCancel();
        }
        return true;
    }

    public static boolean ԯ(LoginManager manager, int resultCode, Intent data, Object callback, int mask, Object unused) {
        return manager.Ԯ(resultCode, data, callback);
    }
}
