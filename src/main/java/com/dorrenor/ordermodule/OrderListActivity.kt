/*
 * Lists the driver's orders with load-more paging driven by OrderListPresenter. dealIntent reads
 * the activity filter (flag, id and start date), initData creates the presenter, and initView
 * wires up the list and fires the first refresh. Every load passes the same filter on. The
 * presenter answers through the four View callbacks, which either replace or append rows and set
 * the load-more footer to complete, ended or failed.
 */
package com.dorrenor.ordermodule

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorrenor.ordermodule.adapter.OrderListAdapter
import com.dorrenor.ordermodule.contract.OrderListContract
import com.dorrenor.ordermodule.presenter.OrderListPresenter
import com.dorrenor.widget.toast.ToastUtil
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.response.order.list.OrderItemBean

/**
 * The driver's trips, ten a page; opened from an activity it lists only that activity's trips.
 */
@Route(path = "/order/list")
class OrderListActivity : BaseKoinActivity(), OrderListContract.View {
    private var fromActivity = false
    private var activityId: String? = null
    /**
     * Stays 0 when the intent carries no start date.
     */
    private var startDate: Long = 0
    private lateinit var presenter: OrderListPresenter
    private val adapter = OrderListAdapter()

    override fun dealIntent(intent: Intent) {
        fromActivity = intent.getBooleanExtra("FROM_ACTIVITY", false)
        activityId = intent.getStringExtra("ACTIVITY_ID")
        startDate = intent.getLongExtra("START_DATE", 0)
    }

    override fun getLayoutId(): Int = R.layout.activity_order_list

    override fun getBarTitle(): String? = getString(R.string.str_order_list)

    override fun initData(savedInstanceState: Bundle?) {
        presenter = OrderListPresenter(this, this, getApi())
    }

    override fun initView() {
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        adapter.setOnLoadMoreListener({ load(false) }, list)
        // Uses presenter, so initData must already have set it; an earlier call throws on the
        // lateinit property.
        load(true)
    }

    override fun registerListener() {
        adapter.setOnItemClickListener { _, _, position ->
            JumpUtil.gotoPath("/order/detail", extras = mapOf("ORDER_NO_EXTRA" to adapter.getItem(position).orderNo))
        }
        // Child clicks come from the report button that OrderListAdapter registers on each row.
        adapter.setOnItemChildClickListener { _, _, position ->
            presenter.reportOrder(adapter.getItem(position), this)
        }
    }

    private fun load(refresh: Boolean) = presenter.loadOrderList(refresh, fromActivity, activityId, startDate)

    override fun showError(msg: String?, refresh: Boolean) {
        ToastUtil.show(this, msg)
        // A failed refresh leaves the footer alone; only a failed next page marks load-more as
        // failed so it can be retried.
        if (!refresh) adapter.loadMoreFail()
    }

    override fun showEmpty(refresh: Boolean) {
        // An empty first page clears the list and shows the empty text. An empty later page only
        // ends load-more.
        if (refresh) {
            adapter.setNewData(mutableListOf())
            findViewById<View>(R.id.tv_empty).visibility = View.VISIBLE
        } else {
            adapter.loadMoreEnd()
        }
    }

    override fun refreshOrders(data: List<OrderItemBean>, noMore: Boolean) {
        // Hides the empty text that an earlier empty refresh may have shown.
        findViewById<View>(R.id.tv_empty).visibility = View.GONE
        adapter.setNewData(data.toMutableList())
        if (noMore) adapter.loadMoreEnd() else adapter.loadMoreComplete()
    }

    override fun appendOrders(data: List<OrderItemBean>, noMore: Boolean) {
        adapter.addData(data)
        if (noMore) adapter.loadMoreEnd() else adapter.loadMoreComplete()
    }
}
