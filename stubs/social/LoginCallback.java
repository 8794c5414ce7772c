// Stand-in for the Facebook SDK's login callback under the name its callers use; it is
// facebook.FacebookCallback.
package social;

import facebook.FacebookCallback;

public interface LoginCallback<RESULT> extends FacebookCallback<RESULT> {
}
