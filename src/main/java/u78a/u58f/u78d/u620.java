package u78a.u58f.u78d;

import io.reactivex.disposables.Disposable;

/**
 * A subscription handle that can be disposed.
 */
public interface u620 extends Disposable {
}
