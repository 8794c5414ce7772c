package u165;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Collects subscriptions so they can all be disposed together.
 */
public class u58f_2 {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public boolean Ϳ(Disposable disposable) {
        return disposables.add(disposable);
    }

    public void Ԫ() {
        disposables.dispose();
    }
}
