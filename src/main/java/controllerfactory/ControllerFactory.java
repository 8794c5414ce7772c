package controllerfactory;

import controller.ControllerBuilder;

/**
 * Hands out a fresh drawee controller builder.
 */
public final class ControllerFactory {

    private ControllerFactory() {
    }

    public static ControllerBuilder newBuilder() {
        return new ControllerBuilder();
    }
}
