/*
 * Starts audio recording for an order from an activity's lifecycle. On start, RECORD_AUDIO is
 * requested through RecordPermissionManager when it is missing, and the recorder starts once it is
 * granted; a denial is reported and spoken instead. On refresh, the recorder is started again
 * without asking for permission, and pending recordings for the order are uploaded. startRecorder
 * is shared by both paths and does nothing when orderId is null.
 */
package com.dorrenor.ordermodule.lifecycle

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.torsavio.module.basecommon.lifecycle.DefaultLifeCycleComponent
import com.torsavio.module.basecommon.service.AudioSessionManager
import com.dorrenor.ordermodule.R
import com.bralevex.library.baselibrary.crash.report.ReportUtil
import com.bralevex.library.log.LogUtil
import com.bralevex.library.recoder.AudioRecorderManager
import com.bralevex.library.recoder.RecordPermissionManager
import com.bralevex.library.tts.SpeechManager
import com.bralevex.library.tts.config.Scene

class RecordComponent(private var ctx: Activity, private val orderId: String?) :
    DefaultLifeCycleComponent() {
    companion object {
        const val TAG = "RecordComponent"
    }

    override fun onRefresh() {
        super.onRefresh()
        startRecorder()
        if (orderId != null) {
            //上传-所有待进行的录音
            LogUtil.e("履单流结点，尝试上传历史录音，当前订单 $orderId")
            // Only the current order is passed, as a one-element list, so uploads are limited to
            // that order's pending audio.
            AudioRecorderManager.getInstance().uploadAllAudio(listOf(orderId))
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        requestPermissionAndStart()
    }

    private fun startRecorder() {
        //开始录音
        orderId?.let {
            // Without RECORD_AUDIO the denial is reported instead of starting, because
            // startRecorder is also called from onRefresh, which never requests permission.
            if (ContextCompat.checkSelfPermission(
                    ctx,
                    Manifest.permission.RECORD_AUDIO
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ReportUtil.reportGenerateMsg(
                    "录音异常", listOf(
                        "OrderId=${orderId}",
                        "司机拒绝授予录音权限"
                    )
                )
            } else {
                //开启
                AudioSessionManager.onTokenChanged(orderId)
                // onTokenChanged is called with the order id first, so the session change always
                // comes before the recorder is started for that order.
                AudioRecorderManager.getInstance().startRecorder(ctx, orderId)
            }
        }
    }

    private fun requestPermissionAndStart() {
        if (ContextCompat.checkSelfPermission(
                ctx,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The first lambda runs after permission is granted and starts recording; the second
            // handles the denial.
            RecordPermissionManager.checkPermission(
                ctx,
                false,
                {
                    ///可以开启录音
                    startRecorder()
                },
                {
                    // A null orderId still reaches this path and is reported as "OrderId=null";
                    // after the report, the permission explanation string is spoken in the
                    // Application scene.
                    ReportUtil.reportGenerateMsg(
                        "录音异常", listOf(
                            "OrderId=${orderId}",
                            "司机拒绝授予录音权限"
                        )
                    )
                    SpeechManager.speak(
                        ctx.getString(R.string.str_desc_of_recorder_permission),
                        Scene.Application
                    )
                })
        } else {
            // When permission is already granted, the permission flow is skipped and recording
            // starts at once.
            startRecorder()
        }
    }


}
