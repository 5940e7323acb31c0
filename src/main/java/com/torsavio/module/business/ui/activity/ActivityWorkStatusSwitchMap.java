/*
 * Maps UserEntity.WorkStatus ordinals to switch case numbers for just two statuses, ONLINE as 1
 * and OFFLINE as 2, set once when the class loads.
 */
package com.torsavio.module.business.ui.activity;

import com.bralevex.library.baselibrary.entity.UserEntity;

/**
 * Ordinal lookup table for switch statements over {@link UserEntity.WorkStatus}.
 */
public final  class ActivityWorkStatusSwitchMap {
    /**
     * Other statuses, ON_SERVICE included, read 0 and so match no case.
     */
    public static final int[] $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus = new int[UserEntity.WorkStatus.values().length];

    static {
        $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus[UserEntity.WorkStatus.ONLINE.ordinal()] = 1;
        $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus[UserEntity.WorkStatus.OFFLINE.ordinal()] = 2;
    }
}
