package com.talriria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start's first step: the host resolves the launcher activity of the manifest through the
 * package manager. MyApplication is not built yet, so a plain Application stands in for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManifestStartTest {

    @Test
    public void launcherIntentResolvesLauncherActivity() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        assertNotNull(info);
        assertEquals("com.talriria.app.ui.launcher.LauncherActivity", info.activityInfo.name);
    }
}
