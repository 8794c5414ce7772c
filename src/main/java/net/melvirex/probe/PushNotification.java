package net.melvirex.probe;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * A notification the push client sends: id, type, the app it is for, extra values and an
 * optional binary payload.
 */
public class PushNotification {

    public String id;
    public String type;
    public String appId;
    public String packageName;
    public Map<String, String> extra;
    public ByteBuffer binaryExtra;
    public boolean requireAck = true;
    public boolean requireAckIsSet;

    public PushNotification() {
    }

    public PushNotification(String id, boolean requireAck) {
        this.id = id;
        this.requireAck = requireAck;
        this.requireAckIsSet = true;
    }

    public void setRequireAckIsSet(boolean value) {
        this.requireAckIsSet = value;
    }
}
