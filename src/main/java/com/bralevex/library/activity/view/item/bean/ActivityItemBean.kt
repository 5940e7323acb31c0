package com.bralevex.library.activity.view.item.bean

import java.io.Serializable

/**
 * A driver activity (campaign) as the backend returns it.
 */
class ActivityItemBean(var activityId: String? = null, var title: String? = null, var startDate: Long? = null) : Serializable
