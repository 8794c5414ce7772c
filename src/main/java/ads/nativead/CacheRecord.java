/*
 * Plain holder: one cached entry's timestamp, expiry flag, url and title.
 */
package ads.nativead;

public class CacheRecord {
    public long timestamp;
    public boolean expired;
    public String url;
    public String title;
}
