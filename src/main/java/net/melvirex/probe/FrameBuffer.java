package net.melvirex.probe;

/**
 * The kind of a message the push client sends or receives.
 */
public enum FrameBuffer {
    Registration,
    UnRegistration,
    Subscription,
    UnSubscription,
    SendMessage,
    AckMessage,
    SetConfig,
    ReportFeedback,
    Notification,
    Command
}
