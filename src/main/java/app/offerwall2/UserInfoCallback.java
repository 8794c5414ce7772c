/*
 * Parses the user-info response into an OfferUserBean and reports success or failure to a listener
 * reached through a SoftReference; once the reference is cleared, the result is dropped without
 * notice.
 */
package app.offerwall2;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.xb.xb_offerwall.bean.OfferUserBean;

import java.lang.ref.SoftReference;

import offerhttp.ResponseCallback;
import offerlistener.OfferUserListener;

public class UserInfoCallback implements ResponseCallback<String>  {
  public final SoftReference<OfferUserListener> listenerRef;

  public UserInfoCallback(OfferwallManager manager, SoftReference<OfferUserListener> listenerRef) {
    this.listenerRef = listenerRef;
  }

  @Override
  public void onError() {
    OfferUserListener listener = listenerRef.get();
    if (listener != null) {
      listener.onFailed("error");
    }
  }

  @Override
  public void onSuccess(String data) {
    OfferUserBean info;
    try {
      info = new Gson().fromJson(data, OfferUserBean.class);
    } catch (JsonParseException e) {
      // Malformed JSON reports "error" and returns at once, which keeps it apart from the "user is
      // null" case below.
      if (listenerRef.get() != null) {
        listenerRef.get().onFailed("error");
      }
      return;
    }
    if (info != null) {
      if (listenerRef.get() != null) {
        listenerRef.get().onSuccess(info);
      }
    } else {
      if (listenerRef.get() != null) {
        // Reached when Gson yields null, as it does for a null body or the literal "null".
        listenerRef.get().onFailed("user is null");
      }
    }
  }
}
