// Stand-in for the Facebook SDK feature that runs its crash report task on the SDK executor when
// enabled: only its instance, which the crash shield keys on.
package tasks;

public final class Executor {

    public static final Executor INSTANCE = new Executor();

    private Executor() {
    }
}
