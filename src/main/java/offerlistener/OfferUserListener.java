package offerlistener;

import com.xb.xb_offerwall.bean.OfferUserBean;

/**
 * Answer to the offer wall's user-info request.
 */
public interface OfferUserListener {

    void onSuccess(OfferUserBean offerUserBean);

    void onFailed(String msg);
}
