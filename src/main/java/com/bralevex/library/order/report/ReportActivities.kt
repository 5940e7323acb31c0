/*
 * Two routed screens about order reports, each filling its text views once in initView from intent
 * extras. The detail screen shows a report number, and the edit screen shows an order's number,
 * time and addresses taken from a parcelable bean.
 */
package com.bralevex.library.order.report

import android.os.Bundle
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bralevex.library.baselibrary.base.BaseBarActivity
import com.bralevex.library.order.report.entity.ReportListItemBean
import com.dorrenor.ordermodule.R

/** A report already made about an order: its number (EXTRA_REPORT_DATA). */
@Route(path = "/report/detail")
class ReportDetailActivity : BaseBarActivity() {
    override fun getLayoutId(): Int = R.layout.activity_report_detail

    override fun getBarTitle(): String? = getString(R.string.str_report_detail)

    override fun initData(savedInstanceState: Bundle?) {}

    override fun initView() {
        // A missing extra fills the format with an empty number rather than failing.
        findViewById<TextView>(R.id.tv_report_no).text =
            getString(R.string.str_report_no, intent.getStringExtra("EXTRA_REPORT_DATA").orEmpty())
    }

    override fun registerListener() {}
}

/** Writing a report about an order (EXTRA_ORDER_DATA): the order it is about and the text. */
@Route(path = "/report/edit")
class ReportEditActivity : BaseBarActivity() {
    override fun getLayoutId(): Int = R.layout.activity_report_edit

    override fun getBarTitle(): String? = getString(R.string.str_report_order)

    override fun initData(savedInstanceState: Bundle?) {}

    override fun initView() {
        // Without the extra, bean is null and each of the four text views is set to null, which
        // displays as empty.
        val bean = intent.getParcelableExtra<ReportListItemBean>("EXTRA_ORDER_DATA")
        findViewById<TextView>(R.id.tv_order_no).text = bean?.orderNo
        findViewById<TextView>(R.id.tv_order_time).text = bean?.takeTime
        findViewById<TextView>(R.id.tv_start_address).text = bean?.startAddress
        findViewById<TextView>(R.id.tv_end_address).text = bean?.endAddress
    }

    override fun registerListener() {}
}
