/*
 * Handles the reply to the offerwall init request for an OfferwallManager, writing its status and
 * link and passing the outcome on through the manager's notify methods. Status 0 marks success and
 * -1 any failure. Every path ends by clearing the manager's requestCall, which init checks before
 * sending, so a later init can send a new request.
 */
package app.offerwall2;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.xb.xb_offerwall.bean.ResultBean;

import app.offerwall.WebPreloader;
import offerhttp.ResponseCallback;

public class InitResponseCallback implements ResponseCallback<String> {
  public final OfferwallManager owner;

  public InitResponseCallback(OfferwallManager owner) {
    this.owner = owner;
  }

  @Override
  public void onError() {
    // A transport failure reports "request error", unlike the "server error" used for a bad reply
    // below.
    owner.status = -1;
    final int errorCode = -1;
    final String message = "request error";
    owner.notifyError(errorCode, message);
    owner.requestCall = null;
  }

  // 方法onSuccess定义
  @Override
  public void onSuccess(String data) {
    try {
      if (!TextUtils.isEmpty(data)) {
        // A body of the literal "null" gives a null bean, so getLink throws and the generic catch
        // reports a server error.
        ResultBean bean = new Gson().fromJson(data, ResultBean.class);
        if (!TextUtils.isEmpty(bean.getLink())) {
          owner.link = bean.getLink();
          // The page is warmed up with a preload flag in its query before any listener hears of
          // success.
          WebPreloader.INSTANCE.preLoadWeb(owner.link + "?isPreload=1");
          owner.status = 0;
          OfferwallManager.notifySuccess(owner);
        } // if ends

        else {
          owner.status = -1;
          final int errorCode = -1;
          final String message = "server error";
          owner.notifyError(errorCode, message);
        } // else ends

      } // if ends

      else {
        owner.status = -1;
        final int errorCode = -1;
        final String message = "server error";
        owner.notifyError(errorCode, message);
      } // else ends

    }
    catch (IllegalStateException e1) {
      owner.status = -1;
      final int errorCode = -1;
      final String message = "server error";
      owner.notifyError(errorCode, message);
    }
    catch (Exception e0) {
      owner.status = -1;
      final int errorCode = -1;
      final String message = "server error";
      owner.notifyError(errorCode, message);
    }

    // Every branch reaches this line because all exceptions are caught above.
    owner.requestCall = null;
  } // function ends
}
