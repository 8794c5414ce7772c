package di;

import com.facebook.common.internal.Supplier;

/**
 * Supplies a value on demand.
 */
public interface ValueProvider<T> extends Supplier<T> {
}
