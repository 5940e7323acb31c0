package com.bralevex.library.baselibrary.event

/**
 * Posted when the backend says the token is no longer valid; AppEventsHandler signs the driver out.
 */
class TokenExpiredEvent(val needTips: Boolean = true, val msg: String? = null)
