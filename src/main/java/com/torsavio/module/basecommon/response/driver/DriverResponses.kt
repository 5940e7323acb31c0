/*
 * Data classes that the JSON answers of the driver calls map into. Nearly every field is nullable
 * with a null default, so a missing field stays null. The exceptions take fixed defaults:
 * isShowAdTag and isRead are false, work status is 0, and both order-mode flags are true.
 */
package com.torsavio.module.basecommon.response.driver

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable
import java.math.BigDecimal

// Response data of the driver calls of LxApi.

/** type 3 = home banner, 2 = pop-up ads. */
data class AdsResponse(val adList: List<Ads>? = null) {
    @Parcelize
    data class Ads(
        val pictureUrl: String? = null,
        val isShowAdTag: Boolean = false,
        val jumpUrl: String? = null,
        val isPictureUrl: Boolean? = null
    ) : Parcelable
}

/** A protocol the driver must sign; status 1 = signed. Keyed by protocolType (101 = driver service). */
data class DriverProtocolResponse(
    val protocolType: Int? = null,
    val protocolVersion: String? = null,
    val protocolName: String? = null,
    val protocolUrl: String? = null,
    val status: Int? = null
) : Serializable {
    /**
     * Only status 1 counts as signed; a null status or any other value gives false.
     */
    fun hasGranted(): Boolean = status == 1
}

/** status: 0 offline, 1 online, 2 with an open order (orderNo, orderStatus). */
data class DriverWorkStatusResponse(val status: Int = 0, val orderNo: String? = null, val orderStatus: Int? = null)

data class DriversPhoto(val photos: List<Photos>? = null) {
    /** One certificate with its pictures. */
    data class Photos(val title: String? = null, val urls: List<PhotoUrls>? = null)

    data class PhotoUrls(val url: String? = null, val name: String? = null)
}

data class HealthReportRuleResponse(val enable: Boolean? = null, val rule: String? = null)

data class MessageListResponse(val list: List<SystemMessage>? = null, val pageNum: Int? = null, val pages: Int? = null)

data class SystemMessage(
    val messageNo: String? = null,
    val msgTitle: String? = null,
    val msgContent: String? = null,
    val msgDate: Long? = null,
    val isRead: Boolean = false,
    val activityId: String? = null,
    val activityDate: String? = null
)

/**
 * Both flags default to true, the same as ModeSettingRequest.
 */
data class ModeSettingResponse(val realTimeOrder: Boolean = true, val reservationOrder: Boolean = true)

data class NavigationEnableResponse(val otherNevigationSwitchEnable: Boolean? = null)

data class PersonalActivitiesResponse(val jumpUrl: String? = null, val pictureUrl: String? = null)

data class QueryToolsResponse(val appCode: String? = null, val skipId: String? = null, val name: String? = null, val iconUrl: String? = null)

/**
 * Amount and time are BigDecimal, so decimal values keep their exact digits.
 */
data class TodaySummary(val orderCount: Int? = null, val amount: BigDecimal? = null, val time: BigDecimal? = null)

/** Amounts in fen. */
data class WithdrawRuleResponse(val balance: String? = null, val minAmount: String? = null, val maxAmount: String? = null, val desc: String? = null)
