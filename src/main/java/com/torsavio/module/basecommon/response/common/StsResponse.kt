package com.torsavio.module.basecommon.response.common

/** Temporary object-storage credentials. */
data class StsResponse(
    val accessKeyId: String? = null,
    val accessKeySecret: String? = null,
    val securityToken: String? = null,
    val expiration: Long? = null,
    val bucketName: String? = null
)
