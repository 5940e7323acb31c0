package com.bralevex.library.activity.view.item.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A driver activity (campaign) as the backend returns it, with its ranking when it has one.
 * activityDetail and inCard say where it is shown: on its own page or as a card in a list.
 */
@Parcelize
class ActivityItemBean(
    var activityId: String? = null,
    var title: String? = null,
    var startDate: Long? = null,
    var currentRankStatus: Int = 0,
    var partitionData: ActivityItemRankBean? = null,
    var activityDetail: Boolean = false,
    var inCard: Boolean = true
) : Parcelable

/** The ranking of an activity: the rewards by place and the driver's standing (amounts in yuan). */
@Parcelize
class ActivityItemRankBean(
    var rewardList: List<ActivityItemRankRewardBean>? = null,
    var rewardLadderText: String? = null,
    var remainOrderNum: Int = 0,
    var remainDriverPayment_2: String? = null,
    var unlockStatusText: String? = null,
    var curCompletedOrderNum: Int = 0,
    var curDriverPayment_2: String? = null
) : Parcelable

/** One place of the ranking: its reward in yuan and its share of the pool. */
@Parcelize
class ActivityItemRankRewardBean(var rewardAmount: String? = null, var rewardPercentage: String? = null) : Parcelable
