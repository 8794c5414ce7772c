package app.bridgebase;

/**
 * Base of the handlers whose JsBridgeMethod-annotated methods a JsBridge dispatches to.
 */
public class BridgeHandler {
    public int permission;

    public BridgeHandler(int permission) {
        this.permission = permission;
    }
}
