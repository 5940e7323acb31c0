/*
 * Asks the system to exempt the app from battery optimization and closes itself once the request
 * is settled. onCreate fires the request with requestCode. If that call returns false, the screen
 * finishes at once. Otherwise onActivityResult finishes it, whatever the user chose.
 */
package com.torsavio.module.business.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.bralevex.library.util.device.BatteryUtil

class CheckIgnoreBatteryActivity : Activity() {

    /**
     * Pairs the system request with its result in onActivityResult.
     */
    private val requestCode = 123

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, CheckIgnoreBatteryActivity::class.java))
        }
    }

    private fun showBatteryDialog() {
        AlertDialog.Builder(this@CheckIgnoreBatteryActivity)
            .setMessage("请给与权限，否则会影响派单")
            .setPositiveButton("设置") { _, _ ->
                if (!BatteryUtil.requestIgnoreBatteryOptimizations(this, requestCode)) {
                    finish()
                }
            }
            .setCancelable(false)
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code are ignored, and the activity stays open.
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // 电池优化白名单设置成功
                finish()
            } else {
                // 电池优化白名单设置失败
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!BatteryUtil.requestIgnoreBatteryOptimizations(this, requestCode)) {
            finish()
        }
    }
}
