// Stand-in for an outside SDK's internal work queue that ads.nativead.MainThreadTask runs:
// process does nothing.
package queues;

public class Queue {
    public static void process(Queue queue) {
    }
}
