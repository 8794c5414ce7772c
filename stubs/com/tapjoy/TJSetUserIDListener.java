// Stand-in for the Tapjoy SDK's TJSetUserIDListener: result of setting the user id.
package com.tapjoy;

public interface TJSetUserIDListener {
    void onSetUserIDSuccess();

    void onSetUserIDFailure(String errorMessage);
}
