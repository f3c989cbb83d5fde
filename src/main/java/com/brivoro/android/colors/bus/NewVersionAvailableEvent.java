package com.brivoro.android.colors.bus;

/**
 * Posted on the bus when the server's latest version is newer than this app.
 */
public class NewVersionAvailableEvent {
}
