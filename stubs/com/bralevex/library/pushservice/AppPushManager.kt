// Stand-in for the GeTui push SDK wrapper: init gives this install a client id and turns push on,
// turnOffPush turns it off. No pushes arrive through it (server pushes come over TCP).
package com.bralevex.library.pushservice

import android.content.Context
import java.util.UUID

object AppPushManager {
    var clientId: String? = null
        private set
    var pushOn = false
        private set

    fun initializeGeTuiPush(context: Context) {
        if (clientId == null) clientId = UUID.randomUUID().toString().replace("-", "")
        pushOn = true
    }

    fun turnOffPush(context: Context) {
        pushOn = false
    }
}
