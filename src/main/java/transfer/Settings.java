package transfer;

/**
 * Timeouts of an upload, in milliseconds.
 */
public class Settings {

    public int connectTimeout = 15000;
    public int readTimeout = 30000;
}
