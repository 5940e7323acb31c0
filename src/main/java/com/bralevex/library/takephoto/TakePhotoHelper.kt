package com.bralevex.library.takephoto

import android.app.Dialog
import android.net.Uri

/**
 * Hands the result of a take-photo screen to the listeners of callers that started it without a
 * request code.
 */
class TakePhotoHelper private constructor() {
    private val listeners = ArrayList<(Uri) -> Unit>()

    /**
     * Listeners are kept until removed. The same lambda added twice is called twice.
     */
    fun addListener(listener: (Uri) -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: (Uri) -> Unit) {
        listeners.remove(listener)
    }

    fun updateResult(uri: Uri) {
        // Listeners are called on a copy, so a listener may remove itself while being called.
        listeners.toList().forEach { it(uri) }
    }

    companion object {
        val instance: TakePhotoHelper by lazy { TakePhotoHelper() }
    }
}

/** Settings of the take-photo screens: a progress dialog of the app's own to show while compressing. */
object TakePhotoConfig {
    var dialog: Dialog? = null
}
