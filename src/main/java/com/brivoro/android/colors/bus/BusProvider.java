/*
 * Keeps one MainThreadBus, created at class load, and returns it to every getInstance caller.
 */
package com.brivoro.android.colors.bus;

public class BusProvider {

    private static MainThreadBus instance = new MainThreadBus();

    public static MainThreadBus getInstance() {
        return instance;
    }
}
