package com.fenrano.api

import java.security.cert.Certificate
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager
import okhttp3.internal.tls.BasicTrustRootIndex

/**
 * Reduces a certificate chain presented by a server to one that can be checked against trusted
 * CA certificates.
 */
abstract class CertificateChainCleaner {
  /**
   * Returns the cleaned certificate chain for [hostname].
   *
   * @throws SSLPeerUnverifiedException if no trusted CA is found.
   */
  @Throws(SSLPeerUnverifiedException::class)
  abstract fun clean(chain: List<Certificate>, hostname: String): List<Certificate>

  companion object {
    /**
     * Returns a certificate chain cleaner that trusts the given CA certificates.
     */
    fun buildFromCertificates(vararg caCerts: X509Certificate): CertificateChainCleaner {
      // This path does not go through Platform, unlike buildFromTrustManager. The vararg is spread
      // into the index unchanged.
      return BasicCertificateChainCleaner(BasicTrustRootIndex(*caCerts))
    }
    /**
     * Returns a certificate chain cleaner for the specified trust manager.
     */
    fun buildFromTrustManager(trustManager: X509TrustManager): CertificateChainCleaner = Platform.get().buildCertificateChainCleaner(trustManager)
  }
}
