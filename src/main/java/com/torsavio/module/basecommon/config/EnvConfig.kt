package com.torsavio.module.basecommon.config

import com.bralevex.library.util.storage.SPUtil
import com.torsavio.module.basecommon.constant.Constant

/**
 * The backend environments by number (1 DEV, 8 PRE, 9 PRO, the others QA). Each entry's first
 * value is 9 for the environment that the stored "env" setting (default 9) selects, 0 for the
 * rest; the second is its name.
 */
object EnvConfig {
    private val NAMES = listOf("QA0", "DEV", "QA2", "QA3", "QA4", "QA5", "QA6", "QA7", "PRE", "PRO")

    val ENV: List<Pair<Int, String>>
        get() {
            val selected = SPUtil.getInt(Constant.StorageKeys.env, 9)
            // Recomputed on every read. A stored 8 gives (9, "PRE") at index 8; a value outside
            // 0–9 selects none.
            return NAMES.mapIndexed { index, name -> (if (index == selected) 9 else 0) to name }
        }
}
