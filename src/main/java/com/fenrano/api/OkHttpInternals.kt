package com.fenrano.api

import java.security.cert.Certificate
import javax.net.ssl.X509TrustManager
import okhttp3.internal.tls.TrustRootIndex

// OkHttp 4's chain cleaners and platform as the copy in this package (CertificateChainCleaner) uses them.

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
