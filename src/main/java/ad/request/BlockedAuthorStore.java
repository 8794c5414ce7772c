package ad.request;

/**
 * A task run on the main thread; kind tells the tasks of one dispatcher apart.
 */
public abstract class BlockedAuthorStore implements Runnable {

    public final int kind;

    public BlockedAuthorStore(int kind) {
        this.kind = kind;
    }

    public abstract void execute();

    @Override
    public void run() {
        execute();
    }
}
