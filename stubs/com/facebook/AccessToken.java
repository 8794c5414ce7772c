// Stand-in for the Facebook SDK's AccessToken: a login token; without the SDK no user is ever logged in.
package com.facebook;

public class AccessToken {
    /** Holder of the current token; the stand-in never has one. */
    public static final u0784 ބ = new u0784();

    /** The user id, read directly by some callers. */
    public final String ԯ;

    public AccessToken(String userId) {
        this.ԯ = userId;
    }

    public String getUserId() {
        return ԯ;
    }

    public static class u0784 {
        public AccessToken Ԩ() {
            return null;
        }
    }
}
