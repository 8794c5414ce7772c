// Stand-in for Google Sign-In (play-services-auth) GoogleSignIn: a sign-in result carrying the
// sign-in request gives the one account this stand-in signs in as, with an (unsigned) ID token for
// the server client id asked for; any other result reports cancelled.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleSignIn {
    /** The Google account id of the person signed in. */
    public static final String USER_ID = "108000000000000000042";

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        if (data == null || !GoogleSignInClient.ACTION.equals(data.getAction())) {
            source.setException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
            return source.getTask();
        }
        JSONObject claims = new JSONObject();
        try {
            claims.put("sub", USER_ID);
            claims.put("aud", data.getStringExtra("server_client_id"));
            claims.put("name", "Google User " + USER_ID.substring(USER_ID.length() - 4));
            if (data.getBooleanExtra("email", false)) {
                claims.put("email", USER_ID + "@gmail.test");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        String idToken = Base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8), flags)
                + "." + Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8), flags) + ".";
        source.setResult(new GoogleSignInAccount(USER_ID, idToken));
        return source.getTask();
    }
}
