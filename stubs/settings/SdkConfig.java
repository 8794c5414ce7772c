// Stand-in for the event store of Google's transport runtime that LoaderRegistry.get() hands to
// AdManager: only the type.
package settings;

public interface SdkConfig {
}
