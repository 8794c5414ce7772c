package net.melvirex.probe;

/**
 * Types of the notifications the push client reports; value is what is sent.
 */
public enum NotificationType {
    SDK_START_ACTIVITY("sdk_start_activity"),
    DailyCheckClientConfig("daily_check_client_config");

    public final String value;

    NotificationType(String value) {
        this.value = value;
    }
}
