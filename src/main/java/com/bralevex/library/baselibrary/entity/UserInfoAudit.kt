package com.bralevex.library.baselibrary.entity

import java.io.Serializable

/**
 * The audit state of the driver's profile (1 to 4), also posted as an event.
 */
class UserInfoAudit(var status: Int = 0) : Serializable
