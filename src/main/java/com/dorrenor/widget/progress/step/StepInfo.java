package com.dorrenor.widget.progress.step;

import com.fenrano.api.NonNull2;
import com.fenrano.api.Nullable2;

/**
 * Name and status must never be null. The description may be null.
 */
public interface StepInfo {

    @NonNull2 String getName();

    @Nullable2 String getDescription();

    @NonNull2 StepStatus getStatus();
}
