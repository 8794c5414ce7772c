// Stand-in for the Facebook SDK's LoginClient: the login flow holder; only its completion listener type is used.
package com.facebook.login;

public class LoginClient {
    public interface u52a {
    }
}
