/*
 * Holds three ordinal-to-case tables, all filled once in the static initializer. The first
 * WorkStatus table numbers ONLINE, OFFLINE and ON_SERVICE as 1 to 3. The MainAction.Action table
 * numbers ACTION_START_DIRECTLY, ACTION_START and ACTION_STOP as 1 to 3. A second WorkStatus table
 * follows, and any entry not set stays 0.
 */
package com.torsavio.module.business.presenters;

import com.torsavio.module.basecommon.event.MainAction;
import com.bralevex.library.baselibrary.entity.UserEntity;

/**
 * Ordinal lookup tables for switch statements over {@link UserEntity.WorkStatus}
 * and {@link MainAction.Action}.
 */
public final  class ActionStatusSwitchMap {
    public static final int[] $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus = new int[UserEntity.WorkStatus.values().length];
    public static final int[] $SwitchMap$com$mars$module$basecommon$event$MainAction$Action;
    public static final int[] $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus$;

    static {
        $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus[UserEntity.WorkStatus.ONLINE.ordinal()] = 1;
        $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus[UserEntity.WorkStatus.OFFLINE.ordinal()] = 2;
        $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus[UserEntity.WorkStatus.ON_SERVICE.ordinal()] = 3;
        // The array is assigned here because the field is a blank final, and Java requires it to
        // be set before the index writes that follow.
        $SwitchMap$com$mars$module$basecommon$event$MainAction$Action = new int[MainAction.Action.values().length];
        $SwitchMap$com$mars$module$basecommon$event$MainAction$Action[MainAction.Action.ACTION_START_DIRECTLY.ordinal()] = 1;
        $SwitchMap$com$mars$module$basecommon$event$MainAction$Action[MainAction.Action.ACTION_START.ordinal()] = 2;
        $SwitchMap$com$mars$module$basecommon$event$MainAction$Action[MainAction.Action.ACTION_STOP.ordinal()] = 3;
        // This second WorkStatus table has its own numbering: ON_SERVICE is 2 here but 3 in the
        // first table, and OFFLINE is left at 0.
        $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus$ = new int[UserEntity.WorkStatus.values().length];
        $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus$[UserEntity.WorkStatus.ONLINE.ordinal()] = 1;
        $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus$[UserEntity.WorkStatus.ON_SERVICE.ordinal()] = 2;
    }
}
