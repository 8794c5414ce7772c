// Stand-in for the Facebook SDK's GraphRequest: nothing reaches the network; a request completes with an empty response.
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

import facebook.GraphResponse;
import social.ProfileResponse;

public class GraphRequest {
    /** Factory of requests and batches. */
    public static final u52a ֏ = new u52a();
    /** Companion object, read by callers only as a reference. */
    public static final Object ށ = new Object();

    private Bundle parameters;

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

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, Object httpMethod,
            Object callback, String version, int flags) {
        this.parameters = parameters;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest();
    }

    public static GraphRequest ؠ(AccessToken accessToken, u52c_2 callback) {
        return new GraphRequest();
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void ނ(Bundle parameters) {
        setParameters(parameters);
    }

    public void executeAsync() {
    }

    public void Ԫ() {
        executeAsync();
    }

    public Response ԩ() {
        return new Response();
    }
}
