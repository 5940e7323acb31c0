/*
 * Maps each UserEntity.WorkStatus ordinal to a switch case number once, at class load: ON_SERVICE
 * is 1, OFFLINE is 2 and ONLINE is 3, and every other status is left at 0.
 */
package com.torsavio.module.business.service;

import com.bralevex.library.baselibrary.entity.UserEntity;

/**
 * Ordinal lookup table for switch statements over {@link UserEntity.WorkStatus}.
 */
public final  class ServiceWorkStatusSwitchMap {
    public static final int[] $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus = new int[UserEntity.WorkStatus.values().length];

    static {
        // This numbering runs opposite to the other WorkStatus tables, where ONLINE is 1.
        $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus[UserEntity.WorkStatus.ON_SERVICE.ordinal()] = 1;
        $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus[UserEntity.WorkStatus.OFFLINE.ordinal()] = 2;
        $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus[UserEntity.WorkStatus.ONLINE.ordinal()] = 3;
    }
}
