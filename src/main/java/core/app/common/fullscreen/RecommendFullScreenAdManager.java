package core.app.common.fullscreen;

/**
 * Shared manager of the full-screen ad shown after a recommended item; made on first use.
 */
public class RecommendFullScreenAdManager {
    public static RecommendFullScreenAdManager instance;

    public static synchronized RecommendFullScreenAdManager getInstance() {
        if (instance == null) {
            instance = new RecommendFullScreenAdManager();
        }
        return instance;
    }
}
