package app.ad.loader;

import ad.api.Ad;
import ad.base.ExtendedAdListener;

import com.talriria.ad.baseplugin.bean.AdSdkGroupItem;

/**
 * Listener type for the inner group loader; a load arrives with the group item it came from.
 */
public interface MediationCallback extends ExtendedAdListener {

    void onGroupAdLoaded(Ad ad, AdSdkGroupItem item);
}
