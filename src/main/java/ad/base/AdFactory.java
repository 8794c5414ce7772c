/*
 * Defines a single method that builds an Ad from a context, an alliance item and string
 * parameters.
 */
package ad.base;

import android.content.Context;

import ad.api.Ad;

import com.talriria.ad.baseplugin.bean.AllianceItem;

import java.util.Map;

public interface AdFactory {

  Ad createAd(Context context, AllianceItem allianceItem,
              Map<String, String> params);
}
