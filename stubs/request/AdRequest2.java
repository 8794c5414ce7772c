// Stand-in for Google's transport runtime's transport context: the back-end name and priority
// level events are stored and sent under. builder() hands out the default context's builder.
package request;

import mapping.LevelMapping;

public abstract class AdRequest2 {

    public static Builder builder() {
        return new DefaultAdRequest2.Builder();
    }

    public abstract static class Builder {

        public String name;
        public LevelMapping.Level level;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setLevel(LevelMapping.Level level) {
            this.level = level;
            return this;
        }
    }
}
