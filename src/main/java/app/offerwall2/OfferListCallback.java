/*
 * Turns the offer-list response into an OfferListBean and reports it to a listener held only
 * through a SoftReference, so a pending request does not keep the listener alive; once the
 * reference is cleared, nobody is told.
 */
package app.offerwall2;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.xb.xb_offerwall.bean.OfferListBean;

import java.lang.ref.SoftReference;

import offerhttp.ResponseCallback;
import offerlistener.OfferListListener;

public class OfferListCallback implements ResponseCallback<String>{
    public final SoftReference<OfferListListener> listenerRef;

    /**
     * The manager argument is not stored.
     */
    public OfferListCallback(OfferwallManager manager, SoftReference<OfferListListener> listenerRef) {
      this.listenerRef = listenerRef;
    }

  @Override
  public void onError() {
    OfferListListener listener = listenerRef.get();
    if (listener != null) {
      listener.onFailed("error");
    }
  }

  @Override
  public void onSuccess(String data) {
    OfferListBean info;
    try {
      info = new Gson().fromJson(data, OfferListBean.class);
    } catch (JsonParseException e) {
      info = null;
    }
    if (info != null) {
      if (listenerRef.get() != null) {
        listenerRef.get().onSuccess(info);
      }
    } else {
      if (listenerRef.get() != null) {
        listenerRef.get().onFailed("data is null");
      }
    }
  }
}
