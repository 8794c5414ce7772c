/*
 * Orders alliance items by descending price by comparing rhs with lhs through Float.compare; for
 * example, prices 1.5 and 3.0 sort as 3.0 then 1.5.
 */
package app.ad.loader;

import com.talriria.ad.baseplugin.bean.AllianceItem;

import java.util.Comparator;

/**
 * 按价格从高到低排序
 */
public class PriceComparator implements Comparator {
    /**
     * @param manager 管理器
     */
    public PriceComparator(MediationInterstitialManager manager) {
    }

    @Override
    public int compare(Object lhsObj, Object rhsObj) {
        AllianceItem lhs = (AllianceItem) lhsObj;
        AllianceItem rhs = (AllianceItem) rhsObj;
        return Float.compare(rhs.getPrice(), lhs.getPrice());
    }
}
