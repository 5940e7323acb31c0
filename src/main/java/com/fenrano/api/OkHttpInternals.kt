package com.fenrano.api

import java.security.cert.Certificate
import javax.net.ssl.X509TrustManager
import okhttp3.internal.tls.TrustRootIndex

// OkHttp 4's own internals under the names the copies in this package (WebSocketWriter,
// CertificateChainCleaner) use.

typealias PerMessageDeflater = okhttp3.internal.ws.MessageDeflater
typealias WebSocketProtocol = okhttp3.internal.ws.WebSocketProtocol
typealias CertificateTrustIndex = okhttp3.internal.tls.BasicTrustRootIndex

/** An OkHttp chain cleaner seen as this package's [CertificateChainCleaner]. */
open class OkHttpChainCleaner(private val cleaner: okhttp3.internal.tls.CertificateChainCleaner) : CertificateChainCleaner() {
    override fun clean(chain: List<Certificate>, hostname: String): List<Certificate> = cleaner.clean(chain, hostname)
}

class BasicCertificateChainCleaner(trustRootIndex: TrustRootIndex) :
    OkHttpChainCleaner(okhttp3.internal.tls.BasicCertificateChainCleaner(trustRootIndex))

/** OkHttp's platform, handing out its chain cleaner as this package's type. */
class Platform private constructor(private val platform: okhttp3.internal.platform.Platform) {
    fun buildCertificateChainCleaner(trustManager: X509TrustManager): CertificateChainCleaner =
        OkHttpChainCleaner(platform.buildCertificateChainCleaner(trustManager))

    companion object {
        fun get() = Platform(okhttp3.internal.platform.Platform.get())
    }
}
