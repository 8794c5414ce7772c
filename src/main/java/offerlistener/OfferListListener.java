package offerlistener;

import com.xb.xb_offerwall.bean.OfferListBean;

/**
 * Answer to the offer wall's offer-list request.
 */
public interface OfferListListener {

    void onSuccess(OfferListBean offerListBean);

    void onFailed(String msg);
}
