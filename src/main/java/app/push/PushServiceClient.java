/*
 * One process-wide client is built on first call, bound to the application context when there is
 * one, and callers reach it through getInstance.
 */
package app.push;

import android.content.Context;

import net.melvirex.probe.FrameBuffer;

/**
 * Stand-in for the push SDK's service client: messages are handed to no push service, so
 * nothing is sent.
 */
public class PushServiceClient {

    private static PushServiceClient instance;

    public final Context context;

    private PushServiceClient(Context context) {
        this.context = context;
    }

    public static synchronized PushServiceClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushServiceClient(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * Returns at once: the message, action and metaInfo are not read or passed on.
     */
    public <T> void send(T message, FrameBuffer action, Object metaInfo) {
    }

    /**
     * Like send, the body is empty, so none of the flags, package or app id arguments have any
     * effect.
     */
    public <T> void sendMessage(T message, FrameBuffer action, boolean encrypt, boolean sync,
            Object metaInfo, boolean checkPackage, String packageName, String appId,
            boolean requireAppId, boolean checkNetwork) {
    }
}
