/*
 * Wraps a request's FileBuffer so that NativeAdInstance.release can dispose it.
 */
package ads.nativead;

import ad.core.FileBuffer;

public class AdRequestHandle implements CancellableRequest {

    public final FileBuffer buffer;

    public AdRequestHandle(FileBuffer fileBuffer) {
        this.buffer = fileBuffer;
    }
}
