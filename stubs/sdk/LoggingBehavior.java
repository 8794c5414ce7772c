// Stand-in for the Facebook SDK's logging categories.
package sdk;

public enum LoggingBehavior {
    REQUESTS,
    APP_EVENTS,
    DEVELOPER_ERRORS
}
