/*
 * Lists three kinds of event source, with an empty companion object.
 */
package app.jalrinia

enum class EventSourceType {
    MOBILE_APP_INSTALL,
    CUSTOM,
    OTHER;

    companion object
}
