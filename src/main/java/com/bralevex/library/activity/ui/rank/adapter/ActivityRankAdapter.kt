/*
 * Binds the ranking rows after the top three. Each row shows its place, its reward with the yuan
 * sign set at 10sp, and its share of the pool.
 */
package com.bralevex.library.activity.ui.rank.adapter

import android.content.Context
import com.bralevex.library.activity.R
import com.bralevex.library.activity.utils.Utils
import com.bralevex.library.activity.view.item.bean.ActivityItemRankRewardBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** The places from the fourth on: place, reward and share of the pool. */
class ActivityRankAdapter(private val context: Context) :
    BaseQuickAdapter<ActivityItemRankRewardBean, BaseViewHolder>(R.layout.item_activity_rank) {
    override fun convert(helper: BaseViewHolder, item: ActivityItemRankRewardBean) {
        // Rows start at fourth place: adapter position 0 reads 第4名, and position 5 reads 第9名.
        helper.setText(R.id.rankItemPlace, "第${helper.adapterPosition + 4}名")
        // A null amount shows as ¥0.
        helper.setText(R.id.rankItemMoney, Utils.setPrice(context, item.rewardAmount, 10f))
        helper.setText(R.id.rankItemPercent, item.rewardPercentage)
    }
}
