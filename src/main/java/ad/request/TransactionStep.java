/*
 * Request step keyed by kind: kind 0 records the offer-wall format in the request extras, and
 * other kinds add transaction and currency parameters to the URL.
 */
package ad.request;

import textutils.BrowserPackageCache;
import formats.AdFormat;
import transport.RequestHolder;

public class TransactionStep implements RequestStep {
    public final int kind;

    public TransactionStep(int kind) {
        this.kind = kind;
    }

    @Override
    public void apply(AdRequest2 adRequest, RequestHolder requestWrapper) {
        switch (kind) {
            case 0: {
                AdFormat format = AdFormat.OFFER_WALL;
                if (BrowserPackageCache.isNotEmpty("AD_FORMAT"))
                    adRequest.getExtras().put("AD_FORMAT", format);
                break;
            }
            default: {
                String transactionId;
                String currencyId;

                // Neither key has a default in getExtra, so absent values come back null; stored
                // values must be Strings or the assignment throws ClassCastException.
                transactionId = adRequest.getExtra("TRANSACTION_ID");
                currencyId = adRequest.getExtra("CURRENCY_ID");

                ((UrlBuilder) requestWrapper.data).addParam("ltid", transactionId);
                if (BrowserPackageCache.isNotEmpty(currencyId)) {
                    ((UrlBuilder) requestWrapper.data).addParam("currency_id", currencyId);
                }

                break;
            }
        }
    }
}
