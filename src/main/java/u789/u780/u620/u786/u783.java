package u789.u780.u620.u786;

import com.talriria.app.net.bean.ServerConfig;

import app.fenreria.ui.ServerConfigLoader;

/**
 * The server config held by ServerConfigLoader at the time ހ is called; null until one is loaded.
 */
public class u783 {
    public final ServerConfig ނ;

    public u783(ServerConfig serverConfig) {
        this.ނ = serverConfig;
    }

    public static u783 ހ() {
        return new u783(ServerConfigLoader.getInstance().serverConfig);
    }
}
