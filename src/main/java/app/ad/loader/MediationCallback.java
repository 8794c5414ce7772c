package app.ad.loader;

import ad.base.ExtendedAdListener;

/**
 * Listener type for the inner group loader; it adds nothing to ExtendedAdListener.
 */
public interface MediationCallback extends ExtendedAdListener {
}
