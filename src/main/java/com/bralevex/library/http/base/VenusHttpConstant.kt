package com.bralevex.library.http.base

/**
 * Off by default; a process-wide flag shared by all clients.
 */
object VenusHttpConstant {
    /** Toast raw error details (non-production builds only). */
    @JvmStatic
    var showErrMsg: Boolean = false
}
