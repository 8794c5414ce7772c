package consumers;

import io.reactivex.functions.Consumer;

/**
 * A consumer that ignores what it is given.
 */
public class NoOpConsumer implements Consumer<Object> {

    @Override
    public void accept(Object value) {
    }
}
