// Stand-in for the scheduler config of Google's transport runtime that LoaderRegistry.get() hands
// to AdManager: only the type.
package admanager;

public class AdManagerConfig {
}
