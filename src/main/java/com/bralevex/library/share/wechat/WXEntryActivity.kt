package com.bralevex.library.share.wechat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The WeChat SDK delivers its result through this activity's intent; if wxApi is still
        // null (the process was restarted) no callback fires, so the screen just closes.
        WechatShare.INSTANCE.wxApi?.handleIntent(intent, this) ?: finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The activity may be reused for a later response, so the new intent is handled the same
        // way.
        WechatShare.INSTANCE.wxApi?.handleIntent(intent, this) ?: finish()
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        // Type 2 is the share-message response; other response types are ignored and leave this
        // activity open.
        if (resp?.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) { // 分享消息的回调
            WechatShare.INSTANCE.onResp(resp.errCode, resp.errStr)
            finish()
        }
    }
}
