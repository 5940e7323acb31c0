package com.bralevex.library.share

import android.content.Context
import com.bralevex.library.share.api.ShareCallback
import com.bralevex.library.share.entity.ShareEntity

/** The outcome of one share, as a channel reports it. */
interface ShareResult {
    fun resultCode(): Int

    fun resultMessage(): String?

    fun resultState(): ResultState

    enum class ResultState { SUCCESS, CANCEL, FAIL }
}

/**
 * A share channel: share() registers the caller's callbacks, and the next result the channel
 * reports through setResult goes to them once.
 */
abstract class ShareFactory<E : ShareEntity> {
    private val callbacks = ArrayList<ShareCallback>()

    abstract fun share(context: Context, shareEntity: E, shareCallback: (ShareCallback) -> Unit)

    /**
     * Each registration waits for the next result. When several are waiting, all get the same
     * result.
     */
    fun register(shareCallback: (ShareCallback) -> Unit) {
        synchronized(callbacks) { callbacks.add(ShareCallback().also(shareCallback)) }
    }

    fun setResult(result: ShareResult) {
        // The callbacks are taken and cleared under the lock, then run outside it. Each callback
        // gets one result, and a callback may register again.
        val waiting = synchronized(callbacks) { callbacks.toList().also { callbacks.clear() } }
        waiting.forEach { it.dispatch(result) }
    }
}
