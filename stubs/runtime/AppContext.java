// Stand-in for the event store's encoding name of Google's transport runtime: only its name.
package runtime;

public final class AppContext {

    public final String name;

    public AppContext(String name) {
        this.name = name;
    }
}
