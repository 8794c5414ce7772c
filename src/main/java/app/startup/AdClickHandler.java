package app.startup;

import java.io.File;

import context.AppContextHolder;

/**
 * Where rule files are kept: the "rules" folder in the app's files directory.
 */
public final class AdClickHandler {

    private AdClickHandler() {
    }

    public static File getDirectory() {
        File dir = new File(AppContextHolder.getContext().getFilesDir(), "rules");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
