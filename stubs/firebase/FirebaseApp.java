// Stand-in for the Firebase SDK's app object as the code reaches it: one instance whose component
// runtime hands out the Crashlytics stand-in.
package firebase;

import java.util.HashMap;
import java.util.Map;

import crashlytics.FirebaseCrashlytics;

public class FirebaseApp {

    private static final FirebaseApp INSTANCE = new FirebaseApp();

    public final ComponentRuntime componentRuntime = new ComponentRuntime();

    public static FirebaseApp getInstance() {
        return INSTANCE;
    }

    /** Checks that the app is not deleted; this one never is. */
    public void Ϳ() {
    }

    public static class ComponentRuntime {
        private final Map<Class<?>, Object> components = new HashMap<>();

        public ComponentRuntime() {
            components.put(FirebaseCrashlytics.class, new FirebaseCrashlytics());
        }

        public Object get(Class<?> type) {
            return components.get(type);
        }
    }
}
