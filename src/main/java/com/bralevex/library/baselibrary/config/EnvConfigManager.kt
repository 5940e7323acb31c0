package com.bralevex.library.baselibrary.config

/**
 * Where the backend lives. Each value is a setting (a system property), so tests and the start
 * point the app at the stand-ins on this machine; the defaults are on 127.0.0.1.
 */
object EnvConfigManager {
    const val KEY_BASE_URL = "driver.backend.url"
    const val KEY_TCP_HOST = "driver.tcp.host"
    const val KEY_TCP_PORT = "driver.tcp.port"
    const val KEY_OSS_BUCKET = "driver.oss.bucket"

    var baseUrl: String
        get() = System.getProperty(KEY_BASE_URL) ?: "http://127.0.0.1:18080/"
        set(value) { System.setProperty(KEY_BASE_URL, value) }

    var tcpHost: String
        get() = System.getProperty(KEY_TCP_HOST) ?: "127.0.0.1"
        set(value) { System.setProperty(KEY_TCP_HOST, value) }

    var tcpPort: Int
        get() = System.getProperty(KEY_TCP_PORT)?.toIntOrNull() ?: 18081
        set(value) { System.setProperty(KEY_TCP_PORT, value.toString()) }

    /** Object-storage bucket, known once STS credentials were fetched; empty until then. */
    @JvmStatic
    fun getOssBucketName(): String = System.getProperty(KEY_OSS_BUCKET) ?: ""

    @JvmStatic
    fun setOssBucketName(bucket: String) {
        System.setProperty(KEY_OSS_BUCKET, bucket)
    }
}
