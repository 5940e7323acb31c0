/*
 * Read-only view of one progress step: name, optional description and status.
 */
package com.dorrenor.widget.progress.step;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface StepInfo {

    @NonNull String getName();

    @Nullable String getDescription();

    @NonNull StepStatus getStatus();
}
