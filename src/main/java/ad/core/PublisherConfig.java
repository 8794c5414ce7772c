package ad.core;

/**
 * Publisher identity sent with every stats payload: the publisher's name and key.
 */
public class PublisherConfig {

    public String publisherName;
    public Key key;

    public String getPublisherName() {
        return publisherName;
    }

    public Key getKey() {
        return key;
    }

    public static class Key {
        public String value;

        public String getValue() {
            return value;
        }
    }
}
