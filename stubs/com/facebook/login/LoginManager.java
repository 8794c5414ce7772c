// Stand-in for the Facebook SDK's LoginManager: no login screen opens; a login reports cancelled.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import java.util.Collection;

import facebook.FacebookCallback;
import social.LoginCallback;

public class LoginManager {
    private static LoginManager instance;

    private FacebookCallback callback;
    private LoginCallback loginCallback;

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
        this.loginCallback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (callback != null) {
            callback.onCancel();
        }
        if (loginCallback != null) {
            loginCallback.onCancel();
        }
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
