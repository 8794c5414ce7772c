// Stand-in for the Tapjoy SDK's TJEarnedCurrencyListener: currency earned since the last check.
package com.tapjoy;

public interface TJEarnedCurrencyListener {
    void onEarnedCurrency(String currencyName, int amount);
}
