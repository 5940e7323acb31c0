/*
 * Shows the income of one order. dealIntent takes the order number from the intent, and initData
 * asks BillDetailPresenter to load it with the NORMAL send-order type. The presenter calls back
 * showBillDetail, which writes the formatted total and passes the fare lines to the list adapter.
 * The companion's start builds the launching intent, and bindBillFares fills any BillFareAdapter
 * from a detail.
 */
package com.dorrenor.ordermodule

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.util.base.ConvertHelper
import com.dorrenor.ordermodule.adapter.BillFareAdapter
import com.dorrenor.ordermodule.contract.BillDetailView
import com.dorrenor.ordermodule.presenter.BillDetailPresenter
import com.dorrenor.ordermodule.presenter.operate.RelayOrderViewControl
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.constant.Constant.SendOrderType
import com.torsavio.module.basecommon.response.order.BillDetail

/**
 * Income detail of one order: total and fare lines.
 */
class BillDetailActivity : BaseKoinActivity(), BillDetailView {
    private var orderNo: String? = null
    private val fareAdapter = BillFareAdapter(mutableListOf())

    override fun dealIntent(intent: Intent) {
        orderNo = intent.getStringExtra(ORDER_NO_KEY)
    }

    override fun getLayoutId(): Int = R.layout.activity_bill_detail

    override fun getBarTitle(): String? = getString(R.string.str_income_detail)

    override fun initData(savedInstanceState: Bundle?) {
        // A missing order number is sent as an empty string, so the request is still made.
        BillDetailPresenter(getApi()).loadBillDetail(orderNo ?: "", this, this, SendOrderType.NORMAL.type)
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@BillDetailActivity)
            adapter = fareAdapter
        }
    }

    override fun registerListener() {}

    override fun onResume() {
        super.onResume()
        // Registers this screen with the shared relay-order control every time it comes back to
        // the foreground.
        RelayOrderViewControl.getInstance().setActivity(this)
    }

    override fun showBillDetail(response: BillDetail, type: Int, relayOrderId: String?) {
        findViewById<TextView>(R.id.tv_total_fee).text = ConvertHelper.formatMoney(response.driverTotalAmount)
        bindBillFares(this, fareAdapter, response)
    }

    companion object {
        /**
         * This key must match the one dealIntent reads; start is the writer shown here.
         */
        private const val ORDER_NO_KEY = "ORDER_NO_EXTRA"

        @JvmStatic
        fun start(activity: Activity, orderNo: String?) {
            activity.startActivity(Intent(activity, BillDetailActivity::class.java).putExtra(ORDER_NO_KEY, orderNo))
        }

        /** Shows the bill's fare lines in the adapter. */
        @JvmStatic
        fun bindBillFares(activity: Activity, adapter: BillFareAdapter?, detail: BillDetail) {
            // A null adapter is skipped, and null fares clear the list.
            adapter?.setNewData(detail.fares.orEmpty().toMutableList())
        }
    }
}
