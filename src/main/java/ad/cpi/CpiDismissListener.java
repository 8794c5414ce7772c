/*
 * Handles a tap on the install dialog's close view. It reports a close event for its CPI entry,
 * using the manager's cpiExt, and then dismisses the manager's current dialog.
 */
package ad.cpi;

import android.view.View;

import com.talriria.app.net.bean.ad.AdvertBean;
import com.talriria.app.net.bean.ad.CpiAdvertData;
import com.talriria.app.statsevent.adevent.cpi.CpiActiveStat;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;

import java.util.Objects;

public final class CpiDismissListener implements View.OnClickListener {
    public final CpiAdManager manager;
    public final CpiAdvertData data;

    @Override
    public final void onClick(View view) {
        CpiAdManager cpiAdManager = this.manager;
        CpiAdvertData cpiAdvertData = this.data;
        // Fails fast with a NullPointerException if the listener was built without a manager.
        Objects.requireNonNull(cpiAdManager);
        AdvertBean advert = cpiAdvertData.getAdvertData();
        // Ad fields are copied only when the entry has ad data; the close event is sent either
        // way.
        CpiActiveStat.CpiActiveInfo cpiActiveInfo = new CpiActiveStat.CpiActiveInfo();
        if (advert != null) {
            cpiActiveInfo = new CpiActiveStat.CpiActiveInfo();
            cpiActiveInfo.setClickId(advert.getClickId());
            cpiActiveInfo.setSid(advert.getSid());
            cpiActiveInfo.setCrid(advert.getCrid());
            cpiActiveInfo.setOrderId(advert.getOrderId());
            cpiActiveInfo.setBillType(advert.getBillType());
            if (advert.getAppExt() != null) {
                cpiActiveInfo.setBundle(advert.getAppExt().getBundle());
            }
        }
        CpiActiveStat.CpiEventName name = CpiActiveStat.CpiEventName.CPI_CLOSE;
        cpiActiveInfo.setCpiExt(cpiAdManager.cpiExt);
        StatsEvent[] statsEventArr = new StatsEvent[1];
        try {
            statsEventArr[0] = new CpiActiveStat(cpiActiveInfo, name);
            StatsHelper.asyncInsertStat(statsEventArr);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Dismisses whichever dialog the manager holds now, which is the latest one built by
        // showInstallDialog.
        cpiAdManager.alertDialog.dismiss();
    }

    public CpiDismissListener(CpiAdManager manager, CpiAdvertData data) {
        this.manager = manager;
        this.data = data;
    }
}
