package app.params;

import java.util.Map;

/**
 * Supplies the common parameters sent with each request.
 */
public interface ParamProvider {

    Map<String, Object> getParams();
}
