package com.fenrano.api

/** Where LogServer sends its logs: the log service endpoint, project, logstore and access key. */
data class LogConfig(
    val enablePrintLog: Boolean,
    val endPoint: String,
    val project: String,
    val logStore: String,
    val accessKeyId: String,
    val accessKeySecret: String
)
