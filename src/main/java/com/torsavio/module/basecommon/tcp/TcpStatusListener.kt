/*
 * Receives connection status codes: -1 error, -2 closed, 1 ok.
 */
package com.torsavio.module.basecommon.tcp

interface TcpStatusListener {

    companion object {

        const val STATUS_ERROR = -1
        const val STATUS_CLOSED = -2
        const val STATUS_OK = 1

    }

    fun onStatusChanged(status: Int)

}
