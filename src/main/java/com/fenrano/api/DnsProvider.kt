package com.fenrano.api

import okhttp3.Dns

/**
 * The DNS the HTTP client resolves with: the system resolver.
 */
object DnsProvider {
    /**
     * Every caller gets the same system resolver object.
     */
    @JvmStatic
    fun getDns(): Dns = Dns.SYSTEM
}
