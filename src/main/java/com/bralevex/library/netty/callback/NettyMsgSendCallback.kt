/*
 * Holds one send-result listener. onResult stores it and replaces any earlier one. Until then the
 * field is null.
 */
package com.bralevex.library.netty.callback

import androidx.annotation.Keep

@Keep
class NettyMsgSendCallback {
    var mResultAction: ((isSuccess:Boolean,result: Throwable?)->Unit)? = null



    fun onResult(action: (isSuccess:Boolean,result: Throwable?)->Unit){
        mResultAction = action
    }

}
