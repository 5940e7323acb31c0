/*
 * Builds the styled consent text shown before login, in one variant that takes three agreement
 * links from the caller and one that reads two links from the cached common config. Each builder
 * first checks a stored boolean flag and returns null once that flag is true. Otherwise it returns
 * a Protocol pairing the flag's name with a SpannableStringBuilder made by SpanUtils. The key
 * returned is the same name that was checked, so storing true under it makes every later call
 * return null. Only the first mention of each agreement title is clickable; the repeats in the
 * second paragraph are plain text.
 */
package com.bralevex.library.login.protocol

import android.app.Activity
import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SpanUtils
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.util.storage.SPUtil

object ProtocolUtil {

    /**
     * Preference names that suppress each dialog variant independently, so showing one does not
     * hide the other.
     */
    private const val KEY_PROTOCOL_APP_DIALOG_SHOWED = "PROTOCOL_APP_DIALOG_SHOWED"
    private const val KEY_PROTOCOL_BRAND_DIALOG_SHOWED = "PROTOCOL_BRAND_DIALOG_SHOWED"

    /**
     * btnColor is a color resource id, resolved through ContextCompat.getColor. The three protocol
     * arguments are URLs handed unchanged to JumpUtil.gotoWebview.
     */
    fun getLoginAppProtocol(
        activity: Activity?,
        appName: String?,
        btnColor: Int,
        userProtocol: String,
        legalProtocol: String,
        privacyProtocol: String
    ): Protocol? {
        // Without a stored value this defaults to false, so a fresh install always gets the text.
        if (SPUtil.getBoolean(KEY_PROTOCOL_APP_DIALOG_SHOWED, false)) {
            return null
        }
        val protocol = Protocol()
        protocol.key = KEY_PROTOCOL_APP_DIALOG_SHOWED
        // The context is only used to resolve btnColor. A null activity falls back to the
        // application-wide context, so the text can still be built.
        val applicationContext: Context =
            activity?.applicationContext ?: BaseApplication.appContext

        // SpanUtils.setClickSpan applies to the segment appended just before it, so each click
        // span must directly follow its title.
        protocol.protocol = SpanUtils()
            .append("      感谢您信任并使用" + appName + "！我们依据最新法律法规、监管政策要求及业务实际情况，更新了")
            // 设置部分文字的点击事件
            .append("《软件使用协议》")
            .setClickSpan(object : ClickableSpan() {
                // Overriding updateDrawState only sets the color, so ClickableSpan's default
                // underline setting is left as it is.
                override fun updateDrawState(ds: TextPaint) {
                    // 设置文字的颜色
                    ds.color = ContextCompat.getColor(applicationContext, btnColor)
                }

                override fun onClick(widget: View) {
                    // With a null activity, this link does nothing on click, while the other two
                    // links still open their URLs.
                    activity?.let {
                        JumpUtil.gotoWebview(userProtocol)
                    }
                }
            })
            .append("、")
            .append("《免责声明》")
            .setClickSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    // 设置文字的颜色
                    ds.color = ContextCompat.getColor(applicationContext, btnColor)
                }

                override fun onClick(widget: View) {
                    JumpUtil.gotoWebview(legalProtocol)
                }
            })
            .append("、")
            .append("《隐私协议》")
            .setClickSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    // 设置文字的颜色
                    ds.color = ContextCompat.getColor(applicationContext, btnColor)
                }

                override fun onClick(widget: View) {
                    JumpUtil.gotoWebview(privacyProtocol)
                }
            })
            .append("，特此向您推送本提示。\n\n")
            .append("      请您务必仔细阅读并透彻理解相关条款内容，在确认充分理解并同意后使用" + appName + "相关产品或服务。点击同意即代表您已阅读并同意")
            .append("《软件使用协议》")
            .append("、")
            .append("《免责声明》")
            .append("、")
            .append("《隐私协议》")
            .append("，如果您不同意，将有可能影响使用" + appName + "的产品和服务。\n\n")
            .append("      我们将按法律法规要求，采取相应安全保护措施，尽力保护您的个人信息安全可控。")
            .create()
        return protocol
    }

    /**
     * Unlike getLoginAppProtocol, the link targets come from CommonCacheModel at click time rather
     * than from parameters, so a config loaded after the text is built is still used.
     */
    fun getLoginBrandProtocol(
        activity: Activity?,
        appName: String,
        btnColor: Int
    ): Protocol? {
        if (SPUtil.getBoolean(KEY_PROTOCOL_BRAND_DIALOG_SHOWED, false)) {
            return null
        }
        val protocol = Protocol()
        protocol.key = KEY_PROTOCOL_BRAND_DIALOG_SHOWED
        val applicationContext: Context =
            activity?.applicationContext ?: BaseApplication.appContext

        protocol.protocol = SpanUtils()
            .append("      感谢您信任并使用" + appName + "！我们依据最新法律法规、监管政策要求及业务实际情况，更新了")
            // 设置部分文字的点击事件
            .append("《用户服务协议》")
            .setClickSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    // 设置文字的颜色
                    ds.color = ContextCompat.getColor(applicationContext, btnColor)
                }

                // As in the app variant, only this first link is gated on a non-null activity.
                override fun onClick(widget: View) {
                    activity?.let {
                        val userPactUrl: String? =
                            CommonCacheModel.Companion.instance.commonConfig.userPactUrl
                        // A null URL means the common config has not provided it yet. The user
                        // gets a retry toast instead of a navigation.
                        if (userPactUrl != null) {
                            JumpUtil.gotoWebview(userPactUrl)
                        } else {
                            ToastUtil.showToast("网络开小差了，请稍后重试。")
                        }
                    }
                }
            })
            .append("、")
            .append("《隐私政策》")
            .setClickSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    // 设置文字的颜色
                    ds.color = ContextCompat.getColor(applicationContext, btnColor)
                }

                override fun onClick(widget: View) {
                    // The privacy link applies the same null check as the user agreement link but
                    // does not need an activity.
                    val privacyPactUrl: String? =
                        CommonCacheModel.Companion.instance.commonConfig.privacyPactUrl
                    if (privacyPactUrl != null) {
                        JumpUtil.gotoWebview(privacyPactUrl)
                    } else {
                        ToastUtil.showToast("网络开小差了，请稍后重试。")
                    }
                }
            })
            .append("，特此向您推送本提示。\n\n\n")
            .append("      请您务必仔细阅读并透彻理解相关条款内容，在确认充分理解并同意后使用" + appName + "相关产品或服务。点击同意即代表您已阅读并同意")
            .append("《用户服务协议》")
            .append("、")
            .append("《隐私政策》")
            .append("，如果您不同意，将有可能影响使用" + appName + "的产品和服务。\n\n\n")
            .append("      我们将按法律法规要求，采取相应安全保护措施，尽力保护您的个人信息安全可控。")
            .create()
        // This uses triple line breaks between paragraphs, where the app variant uses double ones.
        return protocol
    }
}
