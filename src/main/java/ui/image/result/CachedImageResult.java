package ui.image.result;

import com.facebook.common.references.CloseableReference;

/**
 * A memory cache lookup: available while the cached reference is still valid.
 */
public class CachedImageResult {

    private final CloseableReference<?> reference;

    public CachedImageResult(CloseableReference<?> reference) {
        this.reference = reference;
    }

    public boolean isAvailable() {
        return CloseableReference.isValid(reference);
    }
}
