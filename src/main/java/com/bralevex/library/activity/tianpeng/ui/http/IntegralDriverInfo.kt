/*
 * The driver's points balance and the points mall's page address, both optional.
 */
package com.bralevex.library.activity.tianpeng.ui.http

data class IntegralDriverInfo(val points: Long? = null, val pointsStoreUrl: String? = null)
