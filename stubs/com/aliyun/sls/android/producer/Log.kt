// Stand-in for the Aliyun Log Service (SLS) producer SDK's Log: one log record of key/value contents.
package com.aliyun.sls.android.producer

class Log {
    val contents = LinkedHashMap<String, String?>()

    fun putContent(key: String, value: String?) {
        contents[key] = value
    }
}
