package com.bralevex.library.util.device

import com.blankj.utilcode.util.RomUtils

/** The phone maker's ROM. */
object RomUtil {
    /**
     * Delegates to RomUtils from the utilcode library.
     */
    @JvmStatic
    fun isHuawei(): Boolean = RomUtils.isHuawei()
}
