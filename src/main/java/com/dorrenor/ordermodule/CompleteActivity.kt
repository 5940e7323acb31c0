/*
 * Shows a finished trip's bill and then leaves the screen on its own after a short countdown. The
 * intent gives an order id and an optional relay order id, and initData passes these to a
 * BillDetailPresenter. The result comes back through showBillDetail, which fills in the total and
 * fare rows, wires the two buttons and starts the countdown. When the countdown ends, or when a
 * button is pressed, navigateHome goes back to the home route, or openOperation opens the relay
 * order. Every return home goes through a one-second guard, so a click and the countdown cannot
 * both trigger it.
 */
package com.dorrenor.ordermodule

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.constant.Constant.SendOrderType
import com.torsavio.module.basecommon.event.MainAction
import com.torsavio.module.basecommon.response.order.BillDetail
import com.torsavio.module.basecommon.response.order.BillFare
import com.dorrenor.ordermodule.adapter.BillFareAdapter
import com.dorrenor.ordermodule.contract.BillDetailView
import com.dorrenor.ordermodule.presenter.BillDetailPresenter
import com.dorrenor.ordermodule.presenter.operate.RelayOrderViewControl
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.http.extens.bindLifecycle
import com.bralevex.library.util.app.ActivityLifecycleManager
import com.bralevex.library.util.base.ConvertHelper
import com.bralevex.library.util.concurrent.GlobalExecutor
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

/**
 * Acts as the BillDetailView that the presenter reports to.
 */
class CompleteActivity : BaseKoinActivity(), BillDetailView {

    private var orderId: String? = null
    private var relayOrderId: String? = null
    private val TAG = CompleteActivity::class.java.simpleName

    private var presenter: BillDetailPresenter? = null
    private var fareAdapter: BillFareAdapter? = null

    /**
     * Time in milliseconds of the last accepted navigateHome call, read and written under that
     * method's lock; the starting value of zero lets the first call through.
     */
    private var lastJumpTime = 0L
    private val viewControl = RelayOrderViewControl.getInstance()


    companion object Launcher {

        private const val ORDER_ID_KEY = "order_id"
        private const val RELAY_ORDER_ID_KEY = "relay_order_id"

        const val COUNTDOWN_SECONDS = 3

        // Either id may be null; dealIntent reads them back under the same keys.
        @JvmStatic
        fun start(activity: Activity, orderId: String?, relayOrderId: String?) {
            val intent = Intent(activity, CompleteActivity::class.java)
            intent.putExtra(ORDER_ID_KEY, orderId)
            intent.putExtra(RELAY_ORDER_ID_KEY, relayOrderId)
            activity.startActivity(intent)
        }
    }

    override fun dealIntent(intent: Intent) {
        this.orderId = intent.getStringExtra(ORDER_ID_KEY)
        this.relayOrderId = intent.getStringExtra(RELAY_ORDER_ID_KEY)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_complete
    }

    override fun initData(savedInstanceState: Bundle?) {
        presenter = BillDetailPresenter(getApi())
        // A null or empty relayOrderId means a NORMAL order; any other value makes it a RELAY
        // order.
        val type = if(relayOrderId.isNullOrEmpty()) SendOrderType.NORMAL.type else SendOrderType.RELAY.type
        // A missing orderId is sent as an empty string instead of null.
        presenter?.loadBillDetail(orderId ?: "", this, this, type, relayOrderId)
        // Passes the simple names of this activity and "MainActivity" to the stack cleanup helper.
        ActivityLifecycleManager.clearStackExceptStr(listOf(CompleteActivity::class.java.simpleName, "MainActivity"))
    }

    override fun initView() {
        // Shows the starting countdown text before any tick arrives, with the same wording the
        // NORMAL branch uses later.
        findViewById<TextView>(R.id.tv_continue).text = "${COUNTDOWN_SECONDS}秒后继续听单"
        val items = mutableListOf<BillFare>()
        fareAdapter = BillFareAdapter(items)
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = fareAdapter
    }

    override fun onResume() {
        super.onResume()
        // Hands this instance to the shared RelayOrderViewControl again on each resume.
        viewControl.setActivity(this)
    }

    override fun statusBarColor(): Int {
        return ContextCompat.getColor(this, R.color.colorPrimary)
    }

    override fun registerListener() {

    }

    override fun showBillDetail(response: BillDetail, type: Int, relayOrderId: String?) {
        findViewById<TextView>(R.id.tv_total_fee)?.text =
            ConvertHelper.formatMoney(response.driverTotalAmount)
        BillDetailActivity.bindBillFares(this, fareAdapter, response)
        // For relay orders both buttons are turned off, so only the countdown moves the screen on;
        // the click listeners below are still attached.
        if (type == SendOrderType.RELAY.type) {
            findViewById<TextView>(R.id.tv_stop).isEnabled = false
            findViewById<TextView>(R.id.tv_continue).isEnabled = false
        }
        findViewById<TextView>(R.id.tv_stop)?.setOnClickListener {
            UmengUtil.stat(R.string.umeng_click_receive_car)
            navigateHome(false)
        }
        findViewById<TextView>(R.id.tv_continue)?.setOnClickListener {
            UmengUtil.stat(R.string.umeng_click_restart_car)
            navigateHome(true)
        }
        //倒计时s跳转
        startCountdown(type, relayOrderId)
    }

    override fun close() {
        finish()
    }

    /**
     * interval starts at tick 0 with no delay, and take(4) keeps ticks 0 to 3, which map turns
     * into 3, 2, 1, 0. Completion therefore comes about three seconds after showBillDetail. The
     * stream is tied to this activity's ON_DESTROY event through bindLifecycle.
     */
    private fun startCountdown(type: Int, relayOrderId: String? = null) {
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .take((COUNTDOWN_SECONDS + 1).toLong())
            .map { COUNTDOWN_SECONDS - it }
            .subscribeOn(io.reactivex.schedulers.Schedulers.from(GlobalExecutor.getIOExecutor(TAG)))
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(
                this,
                Lifecycle.Event.ON_DESTROY
            )
            .subscribe(object : Observer<Any> {
                // NORMAL goes home and resumes listening. RELAY with a relay id opens that order's
                // operation screen. A relay without an id, or any other type, also goes home and
                // resumes listening.
                override fun onComplete() {
                    if (type == SendOrderType.NORMAL.type) {
                        navigateHome(true)
                    } else if (type == SendOrderType.RELAY.type) {
                        if (!relayOrderId.isNullOrEmpty()) {
                            openOperation(relayOrderId)
                        } else {
                            navigateHome(true)
                        }
                    } else {
                        navigateHome(true)
                    }
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(value: Any) {
                    // The map step subtracts a Long tick from an Int, so each value is a Long and
                    // this cast holds.
                    updateCountdownText(value as Long)
                }

                @SuppressLint("SetTextI18n")
                private fun updateCountdownText(secondRemained: Long) {
                    // Only the RELAY type gets the relay wording; NORMAL and unknown types get the
                    // same text.
                    findViewById<TextView>(R.id.tv_continue)?.text =
                        if (type == SendOrderType.NORMAL.type) {
                            "${secondRemained}秒后继续听单"
                        } else if (type == SendOrderType.RELAY.type) {
                            "${secondRemained}秒后继续服务接力单"
                        } else {
                            "${secondRemained}秒后继续听单"
                        }
                }

                override fun onError(e: Throwable) {

                }
            })
    }

    /**
     * Sends the relay order id under the "ORDER_NO_EXTRA" key to the operation route.
     */
    private fun openOperation(relayOrderId: String) {
        val extra = Bundle()
        extra.putString("ORDER_NO_EXTRA", relayOrderId)
        JumpUtil.gotoPath("/order/operation", extras = extra)
    }

    @Synchronized
    private fun navigateHome(start: Boolean) {
        val time = System.currentTimeMillis()
        if (time - lastJumpTime > 1000) {//1s内不能重复点击
            if (start) {
                EventBus.getDefault().post(MainAction(MainAction.Action.ACTION_START_DIRECTLY))
            } else {
                EventBus.getDefault().post(MainAction(MainAction.Action.ACTION_STOP))
            }
            // The time is taken again here, after the event is posted, so the one-second window
            // starts from the post and not from the check.
            lastJumpTime = System.currentTimeMillis()
            JumpUtil.gotoPath(
                "/app/home",
                flg = listOf(FLAG_ACTIVITY_CLEAR_TOP),
                context = this
            )
        }
    }

    override fun getBarTitle(): String? {
        return "行程完成"
    }

    override fun isBarDarkMode(): Boolean {
        return true
    }
}
