// Stand-in for Google's transport runtime's value class of a transport context: the back-end
// name, the priority level and an optional payload, as the builder was given them.
package request;

import mapping.LevelMapping;

public final class DefaultAdRequest2 extends AdRequest2 {

    public final String name;
    public final LevelMapping.Level level;
    public final byte[] payload;

    private DefaultAdRequest2(String name, LevelMapping.Level level, byte[] payload) {
        this.name = name;
        this.level = level;
        this.payload = payload;
    }

    public static final class Builder extends AdRequest2.Builder {

        public byte[] payload;

        public DefaultAdRequest2 build() {
            return new DefaultAdRequest2(this.name, this.level, this.payload);
        }
    }
}
