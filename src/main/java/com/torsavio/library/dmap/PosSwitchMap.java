/*
 * Precomputed table that turns a Pos constant into a case number.
 */
package com.torsavio.library.dmap;

import com.torsavio.library.map.entity.Pos;

/**
 * Maps {@link Pos} ordinals to switch case numbers.
 */
public final class PosSwitchMap {
    /**
     * Sized by Pos.values().length; slots not set below stay 0, and Pos.TOP's slot, for example,
     * holds 2.
     */
    public static final int[] $SwitchMap$com$mars$library$map$entity$Pos = new int[Pos.values().length];

    static {
        $SwitchMap$com$mars$library$map$entity$Pos[Pos.LEFT.ordinal()] = 1;
        $SwitchMap$com$mars$library$map$entity$Pos[Pos.TOP.ordinal()] = 2;
        $SwitchMap$com$mars$library$map$entity$Pos[Pos.RIGHT.ordinal()] = 3;
        $SwitchMap$com$mars$library$map$entity$Pos[Pos.BOTTOM.ordinal()] = 4;
    }
}
