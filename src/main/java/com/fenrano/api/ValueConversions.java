package com.fenrano.api;

import org.aspectj.runtime.internal.Conversions;

/**
 * AspectJ's boxing helpers for advice arguments.
 */
public final class ValueConversions {
    private ValueConversions() {
    }

    public static int intValue(Object o) {
        return Conversions.intValue(o);
    }
}
