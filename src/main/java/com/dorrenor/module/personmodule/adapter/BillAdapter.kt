/*
 * Binds a two-level bill list. Type 0 rows show a day's date, total and expand arrow, and type 1
 * rows show one bill's type name, time and amount. Tapping a day row calls the base adapter's
 * expand or collapse, and the arrow follows the day's isExpanded flag on each bind.
 */
package com.dorrenor.module.personmodule.adapter

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.fenrano.api.setOnClick
import com.torsavio.module.basecommon.response.wallet.Bill
import com.torsavio.module.basecommon.response.wallet.BillDaily
import com.dorrenor.module.personmodule.R
import com.bralevex.library.baselibrary.base.adapter.BaseMultiItemAdapter
import com.bralevex.library.util.base.ConvertHelper
import java.text.DateFormat
import java.text.SimpleDateFormat

class BillAdapter(data: MutableList<out MultiItemEntity>) : BaseMultiItemAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Month-day pattern, used only by formatDate for days other than today.
     */
    private val dayFormat: DateFormat = SimpleDateFormat("MM-dd")

    private val timeFormat: DateFormat = SimpleDateFormat("HH:mm:ss")

    init {
        // 0: daily summary row, 1: single bill row
        addItemType(0, R.layout.item_daily_statistics)
        addItemType(1, R.layout.item_daily_bill)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity?) {
        // The view type picks the cast, so an item must be a BillDaily for type 0 and a Bill for
        // type 1, or the cast throws.
        when (holder.itemViewType) {
            0 -> {
                val daily = item as BillDaily
                // A null time skips setting the date text, so the view keeps whatever text it
                // already had.
                val epochMillis = daily.time?.toLong()
                epochMillis?.let { millis ->
                    holder.itemView.findViewById<TextView>(R.id.tv_bill_date)?.run {
                        text = formatDate(millis)
                    }
                }

                holder.itemView.findViewById<TextView>(R.id.tv_daily_amount)?.run {
                    text = ConvertHelper.fen2yuan(daily.totalFunds, true)
                }

                holder.itemView.findViewById<ImageView>(R.id.iv_direction_arrow).run {
                    setImageResource(
                        if (daily.isExpanded) R.drawable.ic_double_arrow_up
                        else R.drawable.ic_double_arrow_down
                    )
                }

                holder.itemView.setOnClick {
                    // The position is read at click time rather than bind time, so it stays
                    // current after expand or collapse has inserted or removed rows above it.
                    val pos = holder.adapterPosition
                    if (daily.isExpanded) collapse(pos) else expand(pos)
                }
            }
            1 -> {
                val bill = item as Bill
                holder.itemView.findViewById<TextView>(R.id.tv_bill_type)?.run {
                    text = bill.typeName
                }

                val epochMillis = bill.createdAt?.toLong()
                epochMillis?.let { millis ->
                    holder.itemView.findViewById<TextView>(R.id.tv_bill_time)?.run {
                        text = TimeUtils.millis2String(millis, timeFormat)
                    }
                }

                holder.itemView.findViewById<TextView>(R.id.tv_bill_amount)?.run {
                    text = ConvertHelper.fen2yuan(bill.funds, true)
                }
            }
        }
    }

    /**
     * Returns 今天 for a timestamp on the current day, otherwise the month and day formatted with
     * dayFormat.
     */
    fun formatDate(time: Long): String {
        return if (TimeUtils.isToday(time)) "今天"
        else TimeUtils.millis2String(time, dayFormat)
    }

}
