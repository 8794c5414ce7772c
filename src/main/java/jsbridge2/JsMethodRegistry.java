/*
 * Collects a bridge handler's JsMethod-annotated methods by annotation name, with each name's
 * permission in a matching map, in one constructor pass from the handler's runtime class up its
 * superclasses, stopping before Object.
 */
package jsbridge2;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * JS方法注册
 */
public class JsMethodRegistry {
    public RequestParser parser;
    public JsBridgeHandler host;
    public Map<String, Method> methods;
    public Map<String, Long> permissions;

    public JsMethodRegistry(JsBridgeHandler host, RequestParser parser) {
        this.methods = new HashMap<String, Method>();
        this.permissions = new HashMap<String, Long>();
        this.host = host;
        this.parser = parser;
        for (Class clazz = host.getClass();
             clazz != null && clazz != Object.class;
             clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getMethods()) {

                JsMethod annotation = method.getAnnotation(JsMethod.class);
                if (null != annotation) {
                    final String name = annotation.name();
                    final long permission = annotation.permission();
                    // Blank names are skipped, and the first method seen under a name keeps it, so
                    // a later duplicate changes neither map; getMethods gives no fixed order
                    // within one class.
                    if (!TextUtils.isEmpty(name)
                            && !this.methods.containsKey(name)) {
                        this.methods.put(name, method);
                        this.permissions.put(name, permission);
                    }
                }
            }
        }
    }
}
