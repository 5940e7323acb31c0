/*
 * start() stores the order number under ORDER_NO_KEY, and dealIntent reads it back. initData
 * builds the presenter and attaches this screen as its view. initView asks the presenter for the
 * reasons, which come back through showCancelReasons as radio buttons. The submit click sends the
 * checked button's text and the order number through cancelOrder, and onCancelSuccess goes to the
 * main screen and finishes. presenter is lateinit, so initData must run before initView or any
 * click, or the first access throws.
 */
package com.dorrenor.ordermodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.dorrenor.ordermodule.R
import com.dorrenor.ordermodule.contract.UpdateCancelReasonContract
import com.dorrenor.ordermodule.presenter.UpdateCancelReasonPresenter
import com.torsavio.module.basecommon.base.BaseKoinActivity

/**
 * After a cancel: the driver picks why, the reason is sent, and the app returns home.
 */
class UpdateCancelReasonActivity : BaseKoinActivity(), UpdateCancelReasonContract.View {
    private var orderNo: String? = null
    private lateinit var presenter: UpdateCancelReasonPresenter

    override fun dealIntent(intent: Intent) {
        orderNo = intent.getStringExtra(ORDER_NO_KEY)
    }

    override fun getLayoutId(): Int = R.layout.activity_update_cancel_reason

    override fun getBarTitle(): String? = getString(R.string.str_cancel_reason)

    override fun initData(savedInstanceState: Bundle?) {
        presenter = UpdateCancelReasonPresenter(this, getApi())
        presenter.host = this
        presenter.attachView(this)
    }

    override fun initView() {
        presenter.loadCancelReasons()
    }

    override fun registerListener() {
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            val group = findViewById<RadioGroup>(R.id.rg_reasons)
            // If no button matches the checked id, the safe calls leave reason null, and that null
            // is sent as it is.
            val reason = group.findViewById<RadioButton>(group.checkedRadioButtonId)?.text?.toString()
            // A missing order number is sent as an empty string.
            presenter.cancelOrder(orderNo ?: "", reason)
        }
    }

    override fun showCancelReasons(reasons: List<String>) {
        val group = findViewById<RadioGroup>(R.id.rg_reasons)
        // Ids run from 1 to n in list order (three reasons get ids 1, 2 and 3), so check(1) below
        // selects the first reason.
        reasons.forEachIndexed { index, reason ->
            group.addView(RadioButton(this).apply { id = index + 1; text = reason })
        }
        group.check(1)
    }

    override fun onCancelSuccess() {
        JumpUtil.gotoMainActivity()
        finish()
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    companion object {
        /**
         * start() writes this key and dealIntent reads it, so both must use the same one.
         */
        private const val ORDER_NO_KEY = "ORDER_NO_EXTRA"

        @JvmStatic
        fun start(activity: Activity, orderNo: String?) {
            activity.startActivity(Intent(activity, UpdateCancelReasonActivity::class.java).putExtra(ORDER_NO_KEY, orderNo))
        }
    }
}
