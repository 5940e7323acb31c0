/*
 * Immutable record of an app's version, name, id, metadata and signing details.
 */
package com.bralevex.library.testlib.bean

data class AppConfig(val versionName: String,
                     val versionCode: String,
                     val appName: String,
                     val appId: String,
                     val metaData: Map<String, String>,
                     val signInfo: Map<String, String>)
