package net.melvirex.probe;

import thrift.AdConfig;

/**
 * Fields of the client config report: the misc and plugin config versions, both i32.
 */
public class ClientConfigInfo {

    public static final AdConfig.Field MISC_CONFIG_VERSION_FIELD = new AdConfig.Field("miscConfigVersion", (byte) 8, (short) 1);
    public static final AdConfig.Field PLUGIN_CONFIG_VERSION_FIELD = new AdConfig.Field("pluginConfigVersion", (byte) 8, (short) 2);
}
