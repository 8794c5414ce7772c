// Stand-in for the Facebook SDK's GraphRequest: nothing reaches the network; a "me" request
// completes on the main thread with the profile fields asked for, made from the token's user id.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import facebook.GraphResponse;
import social.ProfileResponse;

/**
 * Answers Graph requests locally: unlike the SDK, nothing is sent, and an executed me request
 * posts a made-up profile to the main thread.
 */
public class GraphRequest {
    /** Factory of requests and batches. */
    public static final u52a ֏ = new u52a();
    /** Companion object, read by callers only as a reference. */
    public static final Object ށ = new Object();

    private Bundle parameters;
    private AccessToken accessToken;
    private GraphJSONObjectCallback callback;
    private u52c_2 profileCallback;

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface u52c_2 {
        void Ϳ(JSONObject object, ProfileResponse response);
    }

    public interface u528_2 {
        void Ϳ(Object response);
    }

    public interface OnProgressCallback {
        void onProgress(long current, long max);
    }

    /** The result of a request run; empty, since nothing is sent. */
    public static class Response {
        public Object ԩ;
    }

    public static class u52a {
        public GraphRequest ֏(AccessToken accessToken, String graphPath, JSONObject graphObject, Object callback) {
            return new GraphRequest();
        }

        public void Ԫ(Object requestBatch) {
        }
    }

    public GraphRequest() {
    }

    /**
     * Keeps only the parameters; the SDK also keeps the token, path, method, callback and version.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, Object httpMethod,
            Object callback, String version, int flags) {
        this.parameters = parameters;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        GraphRequest request = new GraphRequest();
        request.accessToken = accessToken;
        request.callback = callback;
        return request;
    }

    public static GraphRequest ؠ(AccessToken accessToken, u52c_2 callback) {
        GraphRequest request = new GraphRequest();
        request.accessToken = accessToken;
        request.profileCallback = callback;
        return request;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void ނ(Bundle parameters) {
        setParameters(parameters);
    }

    public void executeAsync() {
        if (accessToken == null || callback == null && profileCallback == null) {
            return;
        }
        final JSONObject profile = profile();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(profile, new GraphResponse());
                } else {
                    profileCallback.Ϳ(profile, new social.ProfileResponse());
                }
            }
        });
    }

    /** The fields asked for ("id,name,...") of the token's user. */
    private JSONObject profile() {
        String id = accessToken.getUserId();
        String fields = parameters != null && parameters.getString("fields") != null
                ? parameters.getString("fields") : "id,name";
        JSONObject profile = new JSONObject();
        try {
            // Only id, name and email get values, the name built from the id's last four
            // characters; other fields, such as picture.type(large), are dropped.
            for (String field : fields.split(",")) {
                String name = field.replaceAll("\\..*", "").trim();
                if ("id".equals(name)) {
                    profile.put(name, id);
                } else if ("name".equals(name)) {
                    profile.put(name, "Facebook User " + id.substring(id.length() - 4));
                } else if ("email".equals(name)) {
                    profile.put(name, id + "@facebook.test");
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return profile;
    }

    public void Ԫ() {
        executeAsync();
    }

    public Response ԩ() {
        return new Response();
    }
}
