package com.bralevex.library.http.util;

/**
 * Server clock: the device clock plus the offset taken from the last server response's Date.
 * Kotlin reads it as VenusTimeManager.INSTANCE, Java also as VenusTimeManager.Companion.getINSTANCE().
 */
public class VenusTimeManager {
    public static final VenusTimeManager INSTANCE = new VenusTimeManager();
    public static final Companion Companion = new Companion();

    /**
     * volatile, so an offset written on one thread is seen by readers on any other.
     */
    private volatile long offset;

    public long getServerTime() {
        return System.currentTimeMillis() + offset;
    }

    public void updateServerTime(long serverMillis) {
        // Example: the server says 1000 while the device reads 400, so the offset is 600 and
        // getServerTime adds 600 to the device clock. Before the first update the offset is 0 and
        // server time equals device time.
        offset = serverMillis - System.currentTimeMillis();
    }

    public static final class Companion {
        public VenusTimeManager getINSTANCE() {
            return INSTANCE;
        }
    }
}
