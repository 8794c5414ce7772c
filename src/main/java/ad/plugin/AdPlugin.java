package ad.plugin;

import com.xiaomi.push.c;
import com.xiaomi.push.ei;

import net.melvirex.probe.ProtoMessage;
import net.melvirex.probe.ProtoReader;

/**
 * Base of an ad network plugin: registered by name and loaded once at start. A plugin carries no
 * serialized fields, so it writes nothing, reads nothing and its stream is always at its end.
 */
public abstract class AdPlugin extends ProtoMessage {

    public AdPlugin(int type) {
        super(type);
    }

    @Override
    public void writeTo(c output) {
    }

    @Override
    public ProtoMessage mergeFrom(ProtoReader input) {
        return this;
    }

    @Override
    public int read(byte[] b, int off, int len) throws ei {
        return -1;
    }
}
