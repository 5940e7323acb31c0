package com.talrivan.driver;

/**
 * Singleton whose only method does nothing.
 */
public final class NoOp {
    /**
     * Single shared instance; the constructor is private so no other can be made.
     */
    public static final NoOp INSTANCE = new NoOp();

    private NoOp() {
    }

    public final void doNothing() {
    }
}
