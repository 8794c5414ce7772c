/*
 * Event with no data; only its type tells receivers anything.
 */
package com.talriria.app.eventmanager.eventbus;

public class ServerConfigEvent {
}
