// Stand-in for the object storage (Aliyun OSS) that trip recordings are uploaded to with the STS
// credentials: keeps each uploaded object's bytes by bucket and key and answers its address.
package com.example.oss

import java.io.File
import java.util.concurrent.ConcurrentHashMap

object ObjectStorage {
    val objects = ConcurrentHashMap<String, ByteArray>()

    /** Stores the file under [bucket]/[key]; fails without a bucket, like an upload without credentials. */
    fun put(bucket: String, key: String, file: File): String {
        require(bucket.isNotEmpty()) { "no bucket" }
        val url = "oss://$bucket/$key"
        objects[url] = file.readBytes()
        return url
    }
}
