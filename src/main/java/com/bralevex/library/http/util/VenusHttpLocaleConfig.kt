package com.bralevex.library.http.util

/**
 * Texts shown for transport and parse failures; an empty entry falls back to [otherException].
 */
object VenusHttpLocaleConfig {
    /**
     * These are vars so the texts can be replaced at runtime, for example per language.
     */
    var socketTimeoutException = "网络请求超时，请稍后重试"
    var connectException = "网络连接失败，请检查网络"
    var unknownHostException = "网络异常，请检查网络"
    var httpException = "网络错误，请稍后重试"
    var sslHandshakeException = "证书校验失败"
    var parseException = "数据解析错误"
    var nullPointerException = "数据异常"
    var otherException = "未知错误"
}
