// Stand-in for the Tapjoy SDK's TJGetCurrencyBalanceListener: result of a balance request.
package com.tapjoy;

public interface TJGetCurrencyBalanceListener {
    void onGetCurrencyBalanceResponse(String currencyName, int balance);

    void onGetCurrencyBalanceResponseFailure(String error);
}
