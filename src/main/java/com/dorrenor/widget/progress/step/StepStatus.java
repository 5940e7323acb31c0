package com.dorrenor.widget.progress.step;

/** A step's state in a step progress: not reached, current (underway) or done (selected). */
public enum StepStatus {
    /**
     * Declaration order sets ordinal(): NORMAL 0, UNDERWAY 1, SELECTED 2. Reordering changes it.
     */
    NORMAL,
    UNDERWAY,
    SELECTED
}
