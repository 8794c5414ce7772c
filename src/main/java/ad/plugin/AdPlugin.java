package ad.plugin;

import net.melvirex.probe.ProtoMessage;

/**
 * Base of an ad network plugin: registered by name and loaded once at start.
 */
public abstract class AdPlugin extends ProtoMessage {

    public AdPlugin(int type) {
        super(type);
    }
}
