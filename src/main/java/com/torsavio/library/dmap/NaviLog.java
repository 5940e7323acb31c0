/*
 * Static logging helper. Every message goes to HWLog under a fixed tag with -1 as the first
 * argument. It is also copied to the Logger for that tag, but only while DiDiAuthHelper reports
 * debug enabled.
 */
package com.torsavio.library.dmap;

import androidx.annotation.NonNull;

import com.didi.hawaii.log.HWLog;
import com.fenrano.api.Logger;

public class NaviLog {
    private static final String TAG = "\u4cd0";
    private static final Logger logger = Logger.Companion.getLogger(TAG);

    /**
     * Private so the class is used only through its static methods.
     */
    private NaviLog() { }
    public static void debug(@NonNull String str) {
        HWLog.d(-1, TAG, str);
        if (DiDiAuthHelper.Companion.isDebugEnabled()) {
            logger.log(str);
        }
    }

    public static void error(@NonNull String str) {
        HWLog.e(-1, TAG, str);
        if (DiDiAuthHelper.Companion.isDebugEnabled()) {
            logger.error(str);
        }
    }
}
