/*
 * Sends a web-page link to WeChat through the open SDK and turns WeChat's reply into a share
 * result. One lazily built instance keeps the SDK handle and the app id it was made for. share
 * registers the caller's callback first, rebuilds the handle if needed, checks that WeChat is
 * installed, then builds and sends the link message. The reply comes back through onResp, which
 * wraps the code and text in a WechatShareResult and passes it to setResult.
 */
package com.bralevex.library.share.wechat

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.bralevex.library.share.ShareFactory
import com.bralevex.library.share.api.ShareCallback
import com.bralevex.library.share.api.VenusShareChannel
import com.bralevex.library.share.api.VenusShareEntity
import kotlin.LazyThreadSafetyMode

class WechatShare private constructor() : ShareFactory<VenusShareEntity>() {

    companion object {
        val INSTANCE: WechatShare by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            WechatShare()
        }
    }

    /**
     * Created on the first share and reused afterwards, until an entity names another appId.
     */
    var wxApi: IWXAPI? = null
    private var wxAppId: String? = null

    fun onResp(code: Int, message: String?) {
        setResult(WechatShareResult(code, message))
    }

    override fun share(
        context: Context,
        shareEntity: VenusShareEntity,
        shareCallback: (ShareCallback) -> Unit
    ) {
        register(shareCallback)

        // A new handle is built only when none exists or the entity names a different appId; a
        // second share with the same id reuses the handle and skips registerApp.
        if (wxApi == null || wxAppId != shareEntity.appId) {
            wxApi = WXAPIFactory.createWXAPI(context.applicationContext, shareEntity.appId)
            wxApi?.registerApp(shareEntity.appId)
            wxAppId = shareEntity.appId
        }

        // A null wxApi counts as not installed.
        if (wxApi?.isWXAppInstalled != true) {
            // The not-installed case goes through the same onResp path as a WeChat reply, so the
            // registered callback receives it like any other result.
            onResp(-3, "app not installed")
            return
        }

        val webpageObject = WXWebpageObject()
        webpageObject.webpageUrl = shareEntity.url

        val msg = WXMediaMessage(webpageObject)
        msg.title = shareEntity.title
        msg.description = shareEntity.description
        msg.thumbData = shareEntity.thumbData

        val request = SendMessageToWX.Req()
        // The transaction is the current time in milliseconds, an underscore, then the channel.
        request.transaction = "${System.currentTimeMillis()}_${shareEntity.channel}"
        request.message = msg

        // Any channel other than the three listed falls back to a chat session.
        val scene = when (shareEntity.channel) {
            VenusShareChannel.WX_SESSION -> SendMessageToWX.Req.WXSceneSession
            VenusShareChannel.WX_TIMELINE -> SendMessageToWX.Req.WXSceneTimeline
            VenusShareChannel.WX_FAVORITE -> SendMessageToWX.Req.WXSceneFavorite
            else -> SendMessageToWX.Req.WXSceneSession
        }
        request.scene = scene

        wxApi?.sendReq(request)
    }
}
