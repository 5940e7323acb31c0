package com.bralevex.library.baselibrary.event

/**
 * Posted when the session ends (token expired or signed out); [needTips] shows [msg] first.
 */
class TokenExpiredEvent(val needTips: Boolean, val msg: String? = null)
