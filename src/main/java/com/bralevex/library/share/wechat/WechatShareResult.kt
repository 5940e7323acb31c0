/*
 * Wraps a WeChat reply code and message as a ShareResult: user cancel maps to CANCEL, OK maps to
 * SUCCESS, and every other code, including ones set locally, maps to FAIL.
 */
package com.bralevex.library.share.wechat

import com.bralevex.library.share.ShareResult
import com.tencent.mm.opensdk.modelbase.BaseResp

class WechatShareResult(private var code: Int, private var message: String?) : ShareResult {

    override fun resultCode(): Int {
        return code
    }

    override fun resultMessage(): String? {
        return message
    }

    override fun resultState(): ShareResult.ResultState {
        return when (code) {
            BaseResp.ErrCode.ERR_USER_CANCEL -> ShareResult.ResultState.CANCEL
            BaseResp.ErrCode.ERR_OK -> ShareResult.ResultState.SUCCESS
            else -> ShareResult.ResultState.FAIL
        }
    }
}
