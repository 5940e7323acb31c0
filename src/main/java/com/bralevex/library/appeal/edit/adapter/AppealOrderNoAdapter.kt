package com.bralevex.library.appeal.edit.adapter

import com.bralevex.library.appeal.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** The order numbers of a penalty; greyed out when the penalty is revoked. */
class AppealOrderNoAdapter(private val enabled: Boolean) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_appeal_order_no) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.order_no, item)
        // Disabled text is what greys the row; every row takes the same flag.
        helper.getView<android.widget.TextView>(R.id.order_no).isEnabled = enabled
    }
}
