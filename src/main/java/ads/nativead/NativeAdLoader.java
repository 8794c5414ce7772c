package ads.nativead;

/**
 * Loader attached to a native ad; load results go to listener.
 */
public class NativeAdLoader {

    public AdLoadListener listener;
}
