package com.bralevex.library.baselibrary.crash

import android.content.Context
import com.bralevex.library.baselibrary.crash.report.ReportUtil
import java.io.File

/** Crash-report helpers. */
object CrashUtil {
    /** Sends the list of this process's open file descriptors to the crash-report service. */
    @JvmStatic
    fun uploadFDs(context: Context) {
        val fds = File("/proc/self/fd").listFiles().orEmpty()
            .map { fd -> runCatching { fd.canonicalPath }.getOrDefault(fd.name) }
        ReportUtil.reportGenerateMsg("FD ${context.packageName} (${fds.size})", fds)
    }
}
