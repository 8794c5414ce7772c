// Stand-in for an outside SDK's internal event type that ads.nativead.MainThreadTask hands to
// Dispatcher: only the type is used.
package events;

public class Event {
}
