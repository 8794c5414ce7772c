// Stand-in for the Facebook SDK's LoginResult: the token of a finished login.
package fblogin;

import com.facebook.AccessToken;

public class LoginResult {

    public final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
