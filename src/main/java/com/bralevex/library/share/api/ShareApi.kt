package com.bralevex.library.share.api

import com.bralevex.library.share.ShareResult
import com.bralevex.library.share.entity.ShareEntity

/** Where a share goes. */
enum class VenusShareChannel { WX_SESSION, WX_TIMELINE, WX_FAVORITE }

/** A web page to share: its address, title, description and thumbnail, for the app registered as appId. */
class VenusShareEntity(
    val appId: String,
    val url: String?,
    val title: String?,
    val description: String?,
    val thumbData: ByteArray?,
    val channel: VenusShareChannel
) : ShareEntity

/** What the caller wants done with each kind of result; unset kinds are ignored. */
class ShareCallback {
    /**
     * Each setter replaces its earlier block, so there is one block per kind of result.
     */
    private var success: ((ShareResult) -> Unit)? = null
    private var cancel: ((ShareResult) -> Unit)? = null
    private var fail: ((ShareResult) -> Unit)? = null

    fun onSuccess(block: (ShareResult) -> Unit) { success = block }

    fun onCancel(block: (ShareResult) -> Unit) { cancel = block }

    fun onFail(block: (ShareResult) -> Unit) { fail = block }

    /**
     * Only the block for the result's state runs. If that block was never set, the result is
     * dropped.
     */
    fun dispatch(result: ShareResult) {
        when (result.resultState()) {
            ShareResult.ResultState.SUCCESS -> success
            ShareResult.ResultState.CANCEL -> cancel
            ShareResult.ResultState.FAIL -> fail
        }?.invoke(result)
    }
}
