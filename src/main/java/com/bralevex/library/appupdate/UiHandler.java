package com.bralevex.library.appupdate;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs update UI work on the main thread.
 */
final class UiHandler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private UiHandler() {
    }

    static void post(Runnable runnable) {
        // Always queued, even from the main thread, so it never runs inline.
        HANDLER.post(runnable);
    }
}
