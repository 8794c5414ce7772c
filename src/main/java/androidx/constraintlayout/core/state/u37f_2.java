package androidx.constraintlayout.core.state;

import internal.FeatureManager;

/**
 * Callback of the ANR report feature check. This build has no ANR watcher, so being told the
 * feature is enabled starts nothing.
 */
public final class u37f_2 implements FeatureManager.Callback {
    public static final u37f_2 ލ = new u37f_2();

    @Override
    public void setEnabled(boolean enabled) {
    }
}
