package net.melvirex.probe;

/**
 * A message the push client received: its kind, the app it is for and its meta info.
 */
public class PushMessage {

    public FrameBuffer action;
    public String appId;
    public String packageName;
    public MetaInfo metaInfo;

    /** Meta info of a pushed message. */
    public static class MetaInfo {
        public String id;
    }
}
