/*
 * Sets up the map SDK: registers the auth key and a user-id getter built from DInitInfo, starts
 * HWLog, and stores the debug flag in companion state that isDebugEnabled reads, which stays false
 * until init runs.
 */
package com.torsavio.library.dmap

import android.content.Context
import com.didi.hawaii.log.HWLog
import com.fenrano.api.auth.DiDiAuth
import com.fenrano.api.ISdkInitializer
import com.torsavio.library.dmap.entity.DInitInfo

class DiDiAuthHelper private constructor() : ISdkInitializer<DInitInfo> {
    override fun init(context: Context, keyInfo: DInitInfo, isDebug: Boolean) {
        DiDiAuth.init(context, keyInfo.key)
        DiDiAuth.setGetter(object : DiDiAuth.Getter {
            override fun getUserId(): String {
                return keyInfo.userId
            }
        })
        HWLog.initLogger(context)
        debugEnabled = isDebug
    }

    companion object {
        private var sInstance: DiDiAuthHelper? = null

        private var debugEnabled = false

        val instance: DiDiAuthHelper
            get() {
            // Creation happens inside the class lock, so concurrent first calls to instance share
            // one helper.
            synchronized(DiDiAuthHelper::class.java) {
                if (sInstance == null) {
                    sInstance = DiDiAuthHelper()
                }
                return sInstance!!
            }
        }

        fun isDebugEnabled(): Boolean {
            return debugEnabled
        }
    }
}
