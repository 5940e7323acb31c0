package com.bralevex.library.util.base

import android.graphics.Color

/**
 * Brightness weights are 0.299/0.587/0.114. Pure red gives 0.299, so it counts as dark.
 */
object ColorUtil {
    /** Dark when the colour's perceived brightness is under half. */
    @JvmStatic
    fun isColorDark(color: Int): Boolean =
        (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255 < 0.5
}
