package com.bralevex.library.baselibrary.entity

/**
 * The app configuration the backend serves (links, support phone, brand).
 */
class AppConfigResponse {
    var userPactUrl: String? = null
    var privacyPactUrl: String? = null
    var supportPhone: String? = null
    var brandName: String? = null
    var inviteUrl: String? = null
    var helpCenterUrl: String? = null
    var registerUrl: String? = null
    var completeInfo: String? = null
}
