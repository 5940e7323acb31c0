// Stand-in for the Aliyun HTTPDNS wrapper: init only marks it started; host lookups stay with the
// system resolver (all hosts are local settings here).
package com.fenrano.api

class HttpDnsManager private constructor() {
    var initialized = false
        private set

    fun init() {
        initialized = true
    }

    companion object {
        val instance by lazy { HttpDnsManager() }
    }
}
