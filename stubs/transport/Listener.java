// Stand-in for a step of Google's transport runtime event store: a function of one input.
package transport;

public interface Listener {
    Object apply(Object input);
}
