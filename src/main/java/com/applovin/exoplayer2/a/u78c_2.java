package com.applovin.exoplayer2.a;

import java.io.File;

import app.download.FileDownloadTask;
import app.startup.AppContext;
import app.startup.RuleRegistry.Rule;

/**
 * Callback object. Methods without a switch ignore type.
 */
public final class u78c_2 implements FileDownloadTask.Callback {
    public final Object target;
    public final Object arg;
    public final int type;

    public u78c_2(Object target, Object arg, int type) {
        this.target = target;
        this.arg = arg;
        this.type = type;
    }

    @Override
    public final void loadRules(File file) {
        // Ignores type. Target must be a Rule and arg its model; the rule gets the model and the
        // rule file.
        Rule rule = (Rule) target;
        rule.model = (AppContext) arg;
        rule.ruleFile = file;
    }
}
