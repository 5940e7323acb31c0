/*
 * Lookup tables indexed by StepStatus ordinal, giving SELECTED 1 and UNDERWAY 2 in both the
 * visibility and background arrays; every other status stays 0.
 */
package com.dorrenor.widget.progress.step;

public final class StepStatusSwitchMap {

    public static final int[] stepStatusToVisibilityMap = new int[StepStatus.values().length];
    public static final int[] stepStatusToBgMap = new int[StepStatus.values().length];

    static {
        stepStatusToVisibilityMap[StepStatus.SELECTED.ordinal()] = 1;
        stepStatusToVisibilityMap[StepStatus.UNDERWAY.ordinal()] = 2;

        stepStatusToBgMap[StepStatus.SELECTED.ordinal()] = 1;
        stepStatusToBgMap[StepStatus.UNDERWAY.ordinal()] = 2;
    }
}
