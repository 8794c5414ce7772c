// Stand-in for the Firebase Crashlytics report data encoder: only its instance; nothing is
// encoded.
package encoders;

public final class Factory {
}
