// Stand-in for the Firebase Crashlytics report encoder: only its instance; nothing is encoded.
package encoding;

public final class Encoder {
}
