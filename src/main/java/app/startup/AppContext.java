package app.startup;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * A model made of named float tensors. keyMapping renames tensors as they are read from a file;
 * names not in it are kept.
 */
public class AppContext {

    public static final Map<String, String> keyMapping = new HashMap<>();
    public static final AppContext INSTANCE = new AppContext(new HashMap<String, FloatTensor>(), null);

    public final Map<String, FloatTensor> weights;
    public final Context context;

    public AppContext(Map<String, FloatTensor> weights, Context context) {
        this.weights = new HashMap<>(weights);
        this.context = context;
    }
}
