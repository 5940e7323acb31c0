/*
 * Maps each NavType constant's ordinal to a small case number, BAIDU to 1 and GAODE to 2, so code
 * can switch on it; every other constant keeps the array's default of 0.
 */
package com.dorrenor.module.personmodule;

import com.torsavio.module.basecommon.config.NavType;

/**
 * Ordinal lookup table for switches over {@link NavType}.
 */
public final class NavTypeSwitchMap {
  public static final int[] $SwitchMap$com$mars$module$basecommon$config$NavType = new int[NavType.values().length];

  static {
    $SwitchMap$com$mars$module$basecommon$config$NavType[NavType.BAIDU.ordinal()] = 1;
    $SwitchMap$com$mars$module$basecommon$config$NavType[NavType.GAODE.ordinal()] = 2;
  }
}
