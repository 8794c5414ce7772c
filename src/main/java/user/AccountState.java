package user;

import android.text.TextUtils;

import app.user.AccountHelper;

/**
 * Login state of the current account.
 */
public class AccountState {

    /**
     * True while no login token is stored.
     */
    public static boolean isLoggedOut() {
        return TextUtils.isEmpty(AccountHelper.getLoginToken());
    }
}
