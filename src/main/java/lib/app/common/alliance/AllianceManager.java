package lib.app.common.alliance;

import android.content.Context;

import com.talriria.app.MyApplication;

import java.util.HashMap;
import java.util.Map;

import lib.app.feature.ad.holder.AdHolder;

/**
 * The registered ad sources by name, and the ads made ahead of time by item unique id.
 */
public class AllianceManager {
    public static AllianceManager instance;

    public Context context;
    public final Map<String, AllianceSource> sources = new HashMap<>();
    public final Map<String, AdHolder> prerendered = new HashMap<>();

    public AllianceManager(Context context) {
        this.context = context;
    }

    public static synchronized AllianceManager getInstance() {
        if (instance == null) {
            instance = new AllianceManager(MyApplication.getInstance());
        }
        return instance;
    }
}
