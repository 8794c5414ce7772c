package u166;

import io.reactivex.functions.Consumer;

/**
 * A callback that takes one value.
 */
public interface u52a<T> extends Consumer<T> {
}
