package com.fenrano.api

/**
 * Reads and adds the router code that deep links carry (lx_router_code).
 */
object RouterUrlHelper {
    private const val KEY_ROUTER_CODE = "lx_router_code"

    /** [base] with lx_router_code=[param] added; [base] itself when there is no code. */
    @JvmStatic
    fun buildUrl(base: String, param: String?): String {
        if (param.isNullOrEmpty()) return base
        val separator = if (base.contains('?')) '&' else '?'
        return "$base$separator$KEY_ROUTER_CODE=$param"
    }

    /** The value of [key] in a URL or a bare query string ("a=1&b=2"). */
    @JvmStatic
    fun getParam(query: String, key: String): String? =
        query.substringAfter('?').substringBefore('#').split('&')
            .map { it.split('=', limit = 2) }
            .firstOrNull { it[0] == key }
            ?.let { if (it.size > 1) it[1] else "" }
}
