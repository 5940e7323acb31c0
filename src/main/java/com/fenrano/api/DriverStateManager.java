package com.fenrano.api;

/**
 * The driver session under the name the Java checks use.
 */
public final class DriverStateManager {
    /**
     * The private constructor means this class is never instantiated.
     */
    private DriverStateManager() {
    }

    /**
     * This returns exactly what SessionManager.getInstance() returns. No state is kept here.
     */
    public static SessionManager getInstance() {
        return SessionManager.getInstance();
    }
}
