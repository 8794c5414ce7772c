// Stand-in for an outside SDK's internal event dispatcher that ads.nativead.MainThreadTask calls:
// dispatch takes the event and sends nothing.
package events;

public class Dispatcher {
    public static void dispatch(Event event) {
    }
}
