package app.startup;

import java.io.File;

/**
 * Holds the rule type: a named, versioned rule whose file is fetched from downloadUrl and then
 * used together with the loaded model.
 */
public final class RuleRegistry {

    private RuleRegistry() {
    }

    public static class Rule {

        public final String name;
        public final int version;
        public final String downloadUrl;
        /** Set once the rule file is ready. */
        public AppContext model;
        public File ruleFile;

        public Rule(String name, int version, String downloadUrl) {
            this.name = name;
            this.version = version;
            this.downloadUrl = downloadUrl;
        }
    }
}
