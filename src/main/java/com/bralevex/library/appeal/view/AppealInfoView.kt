/*
 * Shows the details of one punishment appeal record as a padded card that inflates its own layout.
 * The constructor builds the card once, including the order-number list's layout manager. Each
 * call to setNewData fills the reason and result texts and enables or disables the labels by
 * revoked state. It also shows the order-number list with a fresh adapter, or hides that block
 * when there are no numbers.
 */
package com.bralevex.library.appeal.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrano.api.DisplayUtils
import com.bralevex.library.appeal.R
import com.bralevex.library.appeal.edit.adapter.AppealOrderNoAdapter
import com.bralevex.library.appeal.list.bean.PunishDetail

@SuppressLint("SetTextI18n")
class AppealInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?=null, defStyleAttr: Int=0
): LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Keeps the constructor context for layout inflation and for the list's layout manager.
     */
    private val mContext: Context = context

    init {
        // Passing this as root attaches the layout's children directly to this LinearLayout, so
        // the findViewById lookups in setNewData search among them.
        inflate(mContext, R.layout.include_appeal_dispose_detail, this)
        orientation = VERTICAL
        setBackgroundResource(R.drawable.appeal_item_bg)
        val padding = DisplayUtils.dp2px(this, 20f).toInt()
        setPadding(padding, padding, padding, padding)

        val recyclerView = findViewById<RecyclerView>(R.id.order_no_list)
        // The layout manager is set only here; setNewData replaces only the adapter.
        recyclerView.layoutManager = LinearLayoutManager(mContext)
    }

    fun setNewData(data: PunishDetail, isDetail: Boolean) {
        val isRevoked = data.appealState == 1

        val punishCause = findViewById<TextView>(R.id.punish_cause)
        punishCause.text = data.punishReason
        val punishResult = findViewById<TextView>(R.id.punish_result)
        punishResult.text = data.punishDetail
        // The state label is touched only in detail mode; otherwise it keeps whatever visibility
        // the layout or an earlier call gave it.
        if (isDetail) {
            val stateView = findViewById<TextView>(R.id.punish_state)
            stateView.visibility = if (isRevoked) View.VISIBLE else View.GONE
            stateView.text = "已撤销"
        }

        // Each label is enabled or disabled on every call, so a reused card does not keep a
        // previous record's state.
        findViewById<TextView>(R.id.punish_cause).isEnabled = !isRevoked
        findViewById<TextView>(R.id.punish_cause_title).isEnabled = !isRevoked
        findViewById<TextView>(R.id.punish_result_title).isEnabled = !isRevoked
        findViewById<TextView>(R.id.order_no_title).isEnabled = !isRevoked
        findViewById<TextView>(R.id.punish_result).isEnabled = !isRevoked

        val orderList: List<String>? = data.getOrderList(isDetail)
        // A null or empty list hides the whole order block, title included.
        if (orderList.isNullOrEmpty()) {
            val orderListRoot = findViewById<LinearLayout>(R.id.order_list_root)
            orderListRoot.visibility = View.GONE
        } else {
            val orderListRoot = findViewById<LinearLayout>(R.id.order_list_root)
            orderListRoot.visibility = View.VISIBLE
            // A new adapter is built per call from the not-revoked flag; appealState 1 passes
            // false.
            val adapter: BaseQuickAdapter<String, BaseViewHolder> = AppealOrderNoAdapter(!isRevoked)
            findViewById<RecyclerView>(R.id.order_no_list).adapter = adapter
            adapter.setNewData(data.getOrderList(isDetail))
        }
    }
}
