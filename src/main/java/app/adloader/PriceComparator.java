/*
 * Orders alliance items from highest to lowest price; for example, prices 1.5 and 3.0 sort as 3.0,
 * 1.5.
 */
package app.adloader;

import com.talriria.ad.baseplugin.bean.AllianceItem;

import java.util.Comparator;

public class PriceComparator implements Comparator<AllianceItem> {
    public PriceComparator(MediationProvider owner) {
    }
    @Override
    public int compare(AllianceItem o1, AllianceItem o2) {
        return Float.compare(o2.getPrice(), o1.getPrice());
    }
}
