/*
 * Drives one running order from its detail. loadOrder fetches it, and show picks the state's
 * Operate. show then either toasts the Operate's error, stopping the recorder and closing when
 * asked, or switches between the map and bill pages, fills the action bar and passenger info, and
 * starts navigation on the map page. The action posts status + 1 and sends the reply back through
 * show, except from state 4, which opens CompleteActivity. The listeners, map callbacks and
 * EventBus handlers share the order, the relay number and the road toggles.
 */
package com.dorrenor.ordermodule

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bralevex.library.baselibrary.http.RequestUtil
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.recoder.AudioRecorderManager
import com.bralevex.library.util.app.AppHelper
import com.dorrenor.ordermodule.contract.OrderContract
import com.dorrenor.ordermodule.lifecycle.EventBusComponent
import com.dorrenor.ordermodule.lifecycle.RecordComponent
import com.dorrenor.ordermodule.presenter.operate.OperateManager
import com.dorrenor.ordermodule.presenter.operate.OrderMapControl
import com.dorrenor.ordermodule.presenter.operate.OrderStateOperate
import com.dorrenor.ordermodule.presenter.operate.RelayOrderViewControl
import com.dorrenor.widget.slide.SlideRightViewFixed
import com.dorrenor.widget.toast.ToastUtil
import com.fenrano.api.DriverManager
import com.torsavio.library.dmap.entity.NavType
import com.torsavio.library.dmap.entity.OrderInitConfig
import com.torsavio.library.dmap.entity.OrderSource
import com.torsavio.library.map.entity.LatLon
import com.torsavio.library.map.entity.NavRoute
import com.torsavio.library.map.entity.RoadInfo
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.event.LeftDistanceTimeEvent
import com.torsavio.module.basecommon.event.OrderCancelledEvent
import com.torsavio.module.basecommon.event.RelayOrderCountdownEvent
import com.torsavio.module.basecommon.event.RelayOrderEvent
import com.torsavio.module.basecommon.lifecycle.LifeCycleComponent
import com.torsavio.module.basecommon.lifecycle.LifeCycleComponentContainer
import com.torsavio.module.basecommon.response.order.OrderDetail
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The running order: one page per state (map or bill) with the action bar the state's Operate
 * gives. Each action moves the order to its next state; sending the bill ends on the complete
 * screen. Final states show their message and close.
 */
@Route(path = "/order/operation")
class OrderOperationActivity : BaseKoinActivity(), OrderContract.BusinessLogical, OrderMapControl.RouteListener {
    /**
     * Used for loading, for recording, for the cancel route and for matching cancellation events.
     */
    private var orderNo: String? = null
    /**
     * The last detail given to show. It is null until a load succeeds, and until then the action
     * tap and slide do nothing.
     */
    private var order: OrderDetail? = null
    /**
     * Number from the last successful RelayOrderEvent. It is used at completion only when the
     * relay control has none to hand over.
     */
    private var relayOrderNo: String? = null
    /**
     * Tracks the map's current road so the switch button asks for the other one.
     */
    private var mainRoad = true
    /**
     * Set from the road type the map reports; true means on the bridge.
     */
    private var onBridge = true
    private lateinit var mapControl: OrderMapControl
    /**
     * Components are keyed by TAG, so onAction can refresh the record component by name.
     */
    private val components = LifeCycleComponentContainer<LifeCycleComponent>()

    override fun dealIntent(intent: Intent) {
        orderNo = intent.getStringExtra("ORDER_NO_EXTRA")
    }

    override fun getLayoutId(): Int = R.layout.activity_order_operation

    override fun getBarTitle(): String? = getString(R.string.str_order_operation)

    override fun initData(savedInstanceState: Bundle?) {
        components.add(EventBusComponent.TAG, EventBusComponent(this))
        components.add(RecordComponent.TAG, RecordComponent(this, orderNo))
        lifecycle.addObserver(components)
    }

    override fun initView() {
        mapControl = OrderMapControl(this, findViewById<ViewGroup>(R.id.mapView))
        lifecycle.addObserver(mapControl)
        mapControl.createMapController()
        mapControl.setRouteListener(this)
        mapControl.setBusinessLogicalListener(this)
        // The relay control drives this screen's countdown strip through these three callbacks.
        RelayOrderViewControl.getInstance().setCountdownView(object : RelayOrderViewControl.CountdownView {
            override fun setCountdownText(count: Long) {
                text(R.id.tv_relay_countdown).text = getString(R.string.str_relay_countdown, count)
            }

            override fun setOnClickCancel(click: () -> Unit) {
                text(R.id.tv_relay_cancel).setOnClickListener { click() }
            }

            override fun setVisible(isVisible: Boolean) {
                findViewById<View>(R.id.ll_relay).visibility = if (isVisible) View.VISIBLE else View.GONE
            }
        })
        // Runs last because show and startNavigation need mapControl and the countdown view set up
        // above.
        loadOrder()
    }

    override fun registerListener() {
        // Tapping and sliding run the same action; show decides which of the two is visible.
        text(R.id.tv_action).setOnClickListener { order?.let { onAction(it) } }
        slider().setOnReleasedListener { order?.let { onAction(it) } }
        // This button does not cancel the order itself; it opens the order detail screen by route.
        text(R.id.tv_cancel).setOnClickListener { JumpUtil.gotoPath("/order/detail", extras = mapOf("ORDER_NO_EXTRA" to orderNo)) }
        text(R.id.tv_nav).setOnClickListener {
            stateOperate()?.onNavClicked()
            // The flag the navigation callback reports is passed straight to setCameraLock.
            mapControl.startNavigation(this) { inside -> mapControl.setCameraLock(inside) }
        }
        // Asks for the other road: 2 while on the main road, otherwise 1. onMainRoadSwitched then
        // updates mainRoad.
        text(R.id.tv_switch_road).setOnClickListener { mapControl.switchMainRoad(if (mainRoad) 2 else 1) }
        text(R.id.tv_switch_bridge).setOnClickListener { mapControl.switchBridge(if (onBridge) 2 else 1) }
        findViewById<View>(R.id.iv_phone).setOnClickListener {
            stateOperate()?.onPhoneClicked()
            AppHelper.callPage(this, order?.passengerMobile)
        }
    }

    override fun onResume() {
        super.onResume()
        RelayOrderViewControl.getInstance().setActivity(this)
    }

    private fun loadOrder() {
        // A successful call that returns no detail leaves the screen unchanged.
        getApi().orderDetail(orderNo ?: "").exec(this, true, { it?.let { detail -> show(detail) } },
            { ToastUtil.show(this, it.msg) }, { ToastUtil.show(this, it.msg) })
    }

    private fun show(detail: OrderDetail) {
        order = detail
        // A missing status becomes -1 and is looked up like any other. If no Operate is found,
        // nothing is redrawn, though order is already replaced.
        val state = detail.orderStatus ?: -1
        val operate = OperateManager.getInstance().getOperate(this, state) ?: return
        val result = operate.createPage(detail)
        // An error result stops rendering. With shouldFinish set, the order's recording is stopped
        // before the screen closes.
        result.error?.let {
            ToastUtil.show(this, it.errMsg)
            if (it.shouldFinish) {
                AudioRecorderManager.instance.stopRecorder(detail.orderNo.orEmpty())
                finish()
            }
            return
        }
        // The page tag decides which of the two layouts is visible, and only the map page starts
        // navigation.
        val billPage = result.page?.pageTag == "OrderSendBillFragment"
        findViewById<View>(R.id.ll_map_page).visibility = if (billPage) View.GONE else View.VISIBLE
        findViewById<View>(R.id.ll_bill_page).visibility = if (billPage) View.VISIBLE else View.GONE
        text(R.id.tv_bill_amount).text = detail.driverTotalAmount
        val bar = operate.getBottomBar()
        text(R.id.tv_action).text = bar.content
        // The state says whether its action is slid or tapped, and whether the order can still be cancelled.
        val slide = stateOperate()?.isSlideToConfirm() == true
        text(R.id.tv_action).visibility = if (slide) View.GONE else View.VISIBLE
        slider().visibility = if (slide) View.VISIBLE else View.GONE
        // The slider gets the bar text even while hidden, so both controls carry the same label.
        slider().setOption(bar.content)
        text(R.id.tv_cancel).visibility = if (stateOperate()?.isCancelable() == true) View.VISIBLE else View.GONE
        text(R.id.tv_price).visibility = if (bar.showPrice) View.VISIBLE else View.GONE
        text(R.id.tv_price).text = detail.driverTotalAmount
        stateOperate()?.let { op ->
            text(R.id.tv_state).setText(op.getActionTextRes())
            // NO_STRING_RES marks a state without a hint and must never reach getString.
            text(R.id.tv_hint).text = if (op.getHintRes() == OrderStateOperate.NO_STRING_RES) "" else getString(op.getHintRes())
            // Only the last four digits of the mobile are shown; a null mobile gives an empty
            // tail.
            val tail = detail.passengerMobile?.takeLast(4).orEmpty()
            text(R.id.tv_passenger).text = op.getPassengerName(Pair(getString(R.string.str_mobile_tail, tail), detail.passengerName.orEmpty()))
        }
        // State 3 shows the destination; every other state shows the pick-up address.
        text(R.id.tv_address).text = if (state == 3) detail.endAddr else detail.startAddr
        if (!billPage) startNavigation(detail, state)
    }

    private fun startNavigation(detail: OrderDetail, state: Int) {
        // Either point is null when a coordinate is missing or not a number.
        val start = point(detail.startLat, detail.startLon)
        val end = point(detail.endLat, detail.endLon)
        // State 3 uses the send-off stage and all others the pick-up stage. Source 1 gets its own
        // OrderSource value; any other source gets THIRD.
        val bundle = OrderInitConfig.BUNDLE_HELPER.buildBundle(
            driverId = DriverManager.instance.driverInfo.uid,
            driverPhone = DriverManager.instance.driverInfo.uid,
            openId = detail.providerOrderNo,
            orderId = detail.orderNo,
            stage = if (state == 3) OrderInitConfig.STAGE_SENDOFF else OrderInitConfig.STAGE_PICKUP,
            orderSource = if (detail.source == 1) OrderSource.DIDI else OrderSource.THIRD,
            navType = NavType.NavTypeOrder
        )
        mapControl.initNavigation(bundle) { ok ->
            if (!ok) return@initNavigation
            // Null when the driver has no known last location.
            val here = DriverManager.instance.lastLocation?.let { LatLon(it.latitude, it.longitude) }
            if (state == 3) {
                // Sending off goes from the current position, or the order start when there is
                // none, to the end point.
                mapControl.startLightNavigation(R.drawable.ic_location_ending_point, here ?: start, end)
            } else {
                // Picking up goes from the current position to the start point, even when the
                // position is null.
                mapControl.startLightNavigation(R.drawable.ic_location_passenger_point, here, start)
            }
        }
        // Only state 2 sets the wait timeout and arrival countdown. The timeout comes from the
        // cancel rule's maxWaitingTime, or DEFAULT_WAIT_MINUTES when the rule has none.
        if (state == 2) {
            getApi().queryCancelRule(detail.orderNo ?: "").exec(this, { rule ->
                mapControl.setOrderProgress(state, rule?.unaccountableRule?.maxWaitingTime ?: DEFAULT_WAIT_MINUTES)
                mapControl.startArrivalCountdown(start, detail.driverArriveTime.orEmpty())
            }, {}, {})
        } else {
            // Other states remove the passenger marker.
            mapControl.clearPassengerMarker()
        }
    }

    /** The action bar: arrive at the start, pick up, arrive at the destination, send the bill. */
    private fun onAction(detail: OrderDetail) {
        // An order without a status cannot advance.
        val state = detail.orderStatus ?: return
        stateOperate()?.onOrderClicked()
        // The posted state is always the current one plus 1; for example, state 2 posts 3.
        val next = state + 1
        val body = RequestUtil.create(mapOf("orderNo" to detail.orderNo, "orderStatus" to next.toString()))
        getApi().changeOrderStatus(body).exec(this, true, {
            // Advancing from state 4 ends the flow: recording stops, the complete screen opens,
            // and this screen closes.
            if (state == 4) {
                AudioRecorderManager.instance.stopRecorder(detail.orderNo.orEmpty())
                // The relay number held by the relay control wins over the one stored from
                // RelayOrderEvent.
                CompleteActivity.start(this, detail.orderNo, RelayOrderViewControl.getInstance().takeRelayOrderNo() ?: relayOrderNo)
                finish()
            } else {
                // Shows the returned detail, or fetches it again when the reply has none.
                it?.let { updated -> show(updated) } ?: loadOrder()
                // The record component is refreshed after every state change except the last.
                components.refreshComponent(RecordComponent.TAG)
            }
        }, { ToastUtil.show(this, it.msg) }, { ToastUtil.show(this, it.msg) })
    }

    /**
     * Maps status 1, 2 and 3 to their strategy tags. Any other status, or no order, gives null, so
     * the state-specific parts of show and the listeners are skipped.
     */
    private fun stateOperate(): OrderStateOperate? = when (order?.orderStatus) {
        1 -> OrderStateOperate.fromTag(OrderStateOperate.TAG_PICK_UP)
        2 -> OrderStateOperate.fromTag(OrderStateOperate.TAG_WAITING)
        3 -> OrderStateOperate.fromTag(OrderStateOperate.TAG_DELIVER)
        else -> null
    }

    override fun onWaitTimeout(progressIndex: Int, waitTimeoutMinutes: Int): Boolean {
        ToastUtil.show(this, getString(R.string.str_wait_timeout, waitTimeoutMinutes))
        // Returning false means later ticks stop checking the timeout, as OrderContract describes.
        return false
    }

    override fun onRoutePlanned(route: NavRoute?) {
        text(R.id.tv_route_info).text =
            route?.let { getString(R.string.str_route_info, it.distance / 1000.0, it.time) } ?: getString(R.string.str_route_failed)
        mapControl.autoZoom()
    }

    override fun onRouteCleared() {
        text(R.id.tv_route_info).text = ""
    }

    override fun onMainRoadSwitched(isMainRoad: Boolean) {
        mainRoad = isMainRoad
        // The button offers the road that is not in use.
        text(R.id.tv_switch_road).setText(if (isMainRoad) R.string.str_to_side_road else R.string.str_to_main_road)
    }

    /** Types 1 and 2 offer the main/side road switch, 3 and 4 (on or under a bridge) the bridge switch. */
    override fun onRoadTypeChanged(roadType: RoadInfo) {
        val bridge = roadType.type == RoadInfo.TYPE_ON_BRIDGE || roadType.type == RoadInfo.TYPE_UNDER_BRIDGE
        // When the map reports isShow as false, both switches are hidden.
        text(R.id.tv_switch_road).visibility = if (roadType.isShow && !bridge) View.VISIBLE else View.GONE
        text(R.id.tv_switch_bridge).visibility = if (roadType.isShow && bridge) View.VISIBLE else View.GONE
        if (bridge) {
            // Only bridge types update onBridge; mainRoad changes only through onMainRoadSwitched.
            onBridge = roadType.type == RoadInfo.TYPE_ON_BRIDGE
            text(R.id.tv_switch_bridge).setText(if (onBridge) R.string.str_to_under_bridge else R.string.str_to_on_bridge)
        }
    }

    override fun onRouteRefresh() {
        mapControl.autoZoom()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeftDistanceTime(event: LeftDistanceTimeEvent) {
        text(R.id.tv_route_info).text = getString(R.string.str_route_info, event.distance / 1000.0, event.time)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderCancelled(event: OrderCancelledEvent) {
        // Cancellations of other orders are ignored. A match reloads, so the new state goes
        // through show again.
        if (event.orderNo == orderNo) loadOrder()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRelayCountdown(event: RelayOrderCountdownEvent) {
        RelayOrderViewControl.getInstance().handleCountdownEvent(event, getApi())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRelayOrder(event: RelayOrderEvent) {
        // Only a successful relay keeps its number, but every event is still passed to the relay
        // control.
        if (event.isSuccess()) relayOrderNo = event.getOrderNo()
        RelayOrderViewControl.getInstance().onReceiveRelayOrder(event)
    }

    private fun text(id: Int): TextView = findViewById(id)

    private fun slider(): SlideRightViewFixed = findViewById(R.id.slide_action)

    private fun point(lat: String?, lon: String?): LatLon? {
        // A missing or unparsable coordinate returns null from the whole function.
        return LatLon(lat?.toDoubleOrNull() ?: return null, lon?.toDoubleOrNull() ?: return null)
    }

    companion object {
        /**
         * The wait timeout used when the cancel rule gives no maximum waiting time.
         */
        private const val DEFAULT_WAIT_MINUTES = 5
    }
}
