/*
 * Binds each BillFare's name and amount into an item_bill_fare row. The caller supplies the list
 * and replaces it through setNewData.
 */
package com.dorrenor.ordermodule.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorrenor.ordermodule.R
import com.torsavio.module.basecommon.response.order.BillFare

/** The fare lines of a bill: name and amount. */
class BillFareAdapter(data: MutableList<BillFare>) : BaseQuickAdapter<BillFare, BaseViewHolder>(R.layout.item_bill_fare, data) {
    override fun convert(helper: BaseViewHolder, item: BillFare) {
        helper.setText(R.id.tv_fare_name, item.name)
            .setText(R.id.tv_fare_amount, item.amount)
    }
}
