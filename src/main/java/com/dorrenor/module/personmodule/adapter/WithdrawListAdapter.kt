/*
 * Binds one withdrawal record per row, showing its time, amount, status text and status color. The
 * time is converted with toLong and formatted with a shared pattern. The amount passes through
 * fen2yuanDec and then formatMoneySplite. The color is picked from the numeric status.
 */
package com.dorrenor.module.personmodule.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.torsavio.module.basecommon.response.wallet.WithdrawListResponse
import com.dorrenor.module.personmodule.R
import com.bralevex.library.baselibrary.base.adapter.BaseAdapter
import com.bralevex.library.util.base.ConvertHelper
import java.text.DateFormat
import java.text.SimpleDateFormat

class WithdrawListAdapter : BaseAdapter<WithdrawListResponse.WithdrawListItem, BaseViewHolder>(R.layout.item_withdraw) {
    companion object {
        /**
         * Held in the companion, so one formatter is shared by every adapter instance; it prints
         * year, month and day with a seconds-precision time.
         */
        private val dateFormat: DateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
    }
    override fun convert(helper: BaseViewHolder, data: WithdrawListResponse.WithdrawListItem) {
        val itemView = helper.itemView
        val epochMillis = data.withdrawTime?.toLong()
        // A null withdrawTime leaves the time text unset.
        epochMillis?.run {
            itemView.findViewById<TextView>(R.id.tv_time)?.run {
                text = TimeUtils.millis2String(epochMillis, dateFormat)
            }
        }

        itemView.findViewById<TextView>(R.id.tv_amount)?.run {
            text = ConvertHelper.formatMoneySplite(ConvertHelper.fen2yuanDec(data.funds).toString())
        }

        itemView.findViewById<TextView>(R.id.tv_status)?.run {
            text = data.statusShow
        }
        itemView.findViewById<TextView>(R.id.tv_status)?.run {
            // Status 2 maps to text_green, 3 maps to color_withdraw_fail, and any other value maps
            // to color_withdraw_process.
            setTextColor(
                when (data.status) {
                    //提现到账
                    2 -> ContextCompat.getColor(itemView.context, R.color.text_green)
                    //提现失败
                    3 -> ContextCompat.getColor(itemView.context, R.color.color_withdraw_fail)
                    else -> ContextCompat.getColor(itemView.context, R.color.color_withdraw_process)
                }
            )
        }
    }

}
