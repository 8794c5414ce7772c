/*
 * Builds a name-indexed table of JavaScript-callable methods from a handler object by reflection.
 * The constructor walks the target's class and its superclasses up to, but not including, Object,
 * and records each public method annotated with JsMethod under its name, with its permission in a
 * parallel map.
 */
package jsbridge;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import ad.core.BrowserJsbHandler;

import bridge.JsBridgeListener;

public class JsBridge {
    public final BrowserJsbHandler target;
    public final JsBridgeListener listener;
    public final Map<String, Method> methods = new HashMap<>();
    public final Map<String, Long> permissions = new HashMap<>();

    public JsBridge(BrowserJsbHandler target, JsBridgeListener listener) {
        this.target = target;
        this.listener = listener;

        Class<?> clazz = target.getClass();
        while (clazz != null) {
            if (clazz == Object.class) {
                break;
            }

            for (Method method : clazz.getMethods()) {
                JsMethod anno = method.getAnnotation(JsMethod.class);
                if (anno != null) {
                    String name = anno.name();
                    long permission = anno.permission();
                    // Empty names are skipped and the first method registered under a name keeps
                    // it, so methods and permissions always hold the same keys.
                    if (!TextUtils.isEmpty(name)
                            && !methods.containsKey(name)) {
                        methods.put(name, method);
                        permissions.put(name, permission);
                    }
                }
            }

            clazz = clazz.getSuperclass();
        }
    }
}
