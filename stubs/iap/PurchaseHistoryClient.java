// Stand-in for the Facebook SDK's Play billing client wrapper: no billing service is linked in,
// so a query finds no purchase and no product details, then runs its follow-up.
package iap;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PurchaseHistoryClient {

    public static final Companion companion = new Companion();

    public final Set<String> skuIds = new HashSet<>();

    public void queryDetails(String skuType, List<String> skuIds, Runnable queryRunnable) {
        queryRunnable.run();
    }

    public static final class Companion {
    }
}
