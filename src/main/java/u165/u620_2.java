package u165;

import io.reactivex.disposables.Disposable;

/**
 * A subscription handle that can be disposed.
 */
public interface u620_2 extends Disposable {
}
