// Stand-in for an SDK failure listener: told the exception an operation failed with.
package runtime;

public interface PlaybackState {

    void onError(Exception exception);
}
