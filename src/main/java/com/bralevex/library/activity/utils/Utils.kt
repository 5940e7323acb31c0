package com.bralevex.library.activity.utils

import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.bralevex.library.baselibrary.utils.JumpUtil

/**
 * Helpers of the driver-activity (campaign) pages.
 */
object Utils {
    /** Opens the page of a campaign the driver joined. */
    @JvmStatic
    fun jumpActivityDetail(bean: ActivityItemBean) {
        JumpUtil.gotoPath("/activity/rank", extras = mapOf("EXTRA_DATA" to bean))
    }
}
