package com.fenrano.api

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.torsavio.module.basecommon.entity.MessageEntity
import com.torsavio.module.business.ui.activity.MessagesActivity

/**
 * Opens a pushed message the driver tapped in the notification: its page when it carries a link,
 * else the message centre.
 */
object MessagePushHandler {
    @JvmStatic
    fun handle(message: MessageEntity, activity: Activity) {
        val link = message.context
        if (link != null && link.startsWith("http")) {
            JumpUtil.gotoWebview(link, Bundle().apply { putString("r_title", message.title) })
        } else {
            activity.startActivity(Intent(activity, MessagesActivity::class.java))
        }
    }
}
