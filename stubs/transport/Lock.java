// Stand-in for the database lock of Google's transport runtime's event store: a monitor object.
package transport;

public final class Lock {
}
