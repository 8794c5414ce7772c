// Stand-in for the Facebook SDK's FacebookCallback: the result of a login or share.
package facebook;

import com.facebook.FacebookException;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
