/*
 * Fixed Chinese message texts for recorder state, app exit, phone state and microphone conflicts,
 * kept as compile-time constants on the companion so callers can use them as LogMessages.X.
 */
package com.torsavio.module.basecommon.log

interface LogMessages {
    companion object {
        const val RECORDER_STOP = "录音停止"
        const val EXIT_APP = "退出APP"
        /**
         * Same text as PhoneCallEvent.RINGING.desc.
         */
        const val PHONE_RINGING = "电话铃响了"
        const val PHONE_CALL = "通话事件"

        // 通话和录音状态
        const val RECORDER_INTERRUPT = "录音中断"
        const val RECORDER_EXCEPTION = "录音异常"
        const val PHONE_OFFHOOK = "通话中"

        // 其他应用占用
        const val MIC_OCCUPIED_BY_OTHER_APP = "其他语音应用占用音频输入"

        const val TM_OCCUPIED_IN_CALL = "TM被占用,正在通话中"
        const val RECORDER_START = "录音开始"
        const val RECORDER_RESUME = "录音恢复"
        const val PHONE_IDLE = "电话被挂起或者空闲"
        // 未知原因导致的录音失败
        const val RECORDER_FAILED_UNKNOWN = "录音失败，原因未知(未在通话中，也没有检测到MIC被占用)"
    }

}
