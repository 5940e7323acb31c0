/*
 * Stateless helpers that build signing inputs: delimited key strings, a pipe-joined token payload
 * and a Base64 HMAC-SHA1 digest.
 */
package com.torsavio.module.basecommon.tcp

import android.util.Base64
import java.nio.charset.StandardCharsets.UTF_8
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class HmacSigner {
    companion object {
        fun tokenKey(accessKey: String, instanceId: String): String {
            return "Token|${accessKey}|${instanceId}"
        }

        fun signatureKey(accessKey: String, instanceId: String): String {
            return "Signature|${accessKey}|${instanceId}"
        }

        @Throws(NoSuchAlgorithmException::class, InvalidKeyException::class)
        fun hmacSha1Base64(clientId: String, secretKey: String): ByteArray {
            val signingKey = SecretKeySpec(secretKey.toByteArray(UTF_8), "HmacSHA1")
            val mac = Mac.getInstance("HmacSHA1")
            mac.init(signingKey)
            val rawHmac = mac.doFinal(clientId.toByteArray(UTF_8))
            return Base64.encode(rawHmac, Base64.NO_WRAP)
        }

        fun groupKey(groupId:String, uId:String):String{
            return "$groupId@@@$uId"
        }

        fun joinTokens(vararg tokens: String): ByteArray {
            val sb = StringBuilder()
            tokens.forEach { token ->
                sb.append(token).append("|")
            }
            // Cuts the trailing pipe, so ("a", "b") gives "a|b"; with no tokens the end index is
            // -1 and substring throws.
            val data = sb.substring(0, sb.length - 1)
            return data.toByteArray(UTF_8)
        }
    }
}
