/*
 * Runtime-retained method annotation read by JsBridge; permission defaults to 0xFF when not given.
 */
package jsbridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface JsMethod {
    String name();

    long permission() default 0xFF;
}
