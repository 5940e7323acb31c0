package com.bralevex.library.login

import android.app.Activity
import android.app.AlertDialog
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.bralevex.library.login.protocol.Protocol
import com.bralevex.library.util.storage.SPUtil

/**
 * The one-time consent dialog: agreeing stores the protocol's flag and runs onAgree; refusing
 * closes the screen, since nothing can be used without consent.
 */
object ProtocolDialog {

    @JvmStatic
    fun show(activity: Activity, protocol: Protocol, onAgree: (() -> Unit)?): AlertDialog? {
        // A finishing activity cannot host a dialog. Returns null then, and nothing is stored.
        if (activity.isFinishing) return null
        val dialog = AlertDialog.Builder(activity)
            .setTitle("用户协议和隐私政策")
            .setMessage(protocol.protocol)
            .setCancelable(false)
            .setPositiveButton("同意") { _, _ ->
                protocol.key?.let { SPUtil.putBoolean(it, true) }
                // The flag is stored before onAgree runs; with a null key nothing is stored.
                onAgree?.invoke()
            }
            .setNegativeButton("不同意") { _, _ -> activity.finish() }
            .show()
        // The links in the text only react with a link movement method.
        dialog.findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
        return dialog
    }
}
