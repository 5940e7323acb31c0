package com.bralevex.library.baselibrary.utils

import android.os.Handler
import android.os.Looper

// LOCAL WORKAROUND in the map branch: GlobalTool belongs to the lead. Only the member MapDataLoader
// uses; drop this file for the lead's GlobalTool.
object GlobalTool {
    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
}
