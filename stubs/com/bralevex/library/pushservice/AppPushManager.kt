// Stand-in for the GeTui push SDK wrapper: init gives this install a client id, turns push on and
// posts the id (sticky GetuiClientIdEvent) as the SDK's receiver in the app does; turnOffPush turns
// it off. No pushes arrive through it (server pushes come over TCP).
package com.bralevex.library.pushservice

import android.content.Context
import com.torsavio.module.basecommon.event.GetuiClientIdEvent
import org.greenrobot.eventbus.EventBus
import java.util.UUID

object AppPushManager {
    var clientId: String? = null
        private set
    var pushOn = false
        private set

    fun initializeGeTuiPush(context: Context) {
        if (clientId == null) clientId = UUID.randomUUID().toString().replace("-", "")
        pushOn = true
        EventBus.getDefault().postSticky(GetuiClientIdEvent(clientId))
    }

    fun turnOffPush(context: Context) {
        pushOn = false
    }
}
