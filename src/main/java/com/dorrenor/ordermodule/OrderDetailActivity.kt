/*
 * Shows one order's details over a map. onCreate injects orderNo, initData asks the presenter for
 * the order, and the presenter answers through showOrderDetail, showTrack, showEstimatedRoute,
 * showCancelRule, showCancelTimes, onCancelOrderResult and showReportResult. Map drawing depends
 * on mapLoaded: until the map controller reports that it has loaded, drawing calls wait in
 * pendingActions, and runPendingActions replays them in order. showOrderDetail initialises
 * navigation before it fills the views for each status. Once a cancel rule enables it, the status
 * text works as a cancel button: it leads to a cancel-count query, a confirm dialog and a cancel
 * request, and ends on a cancel-reason page or the main screen.
 */
package com.dorrenor.ordermodule

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.fenrano.api.DriverManager
import com.fenrano.api.MapLoadedListener
import com.fenrano.api.PermissionDialogHelper
import com.fenrano.api.PhoneCaller
import com.fenrano.api.RouteCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.fenrano.api.formatDistanceText
import com.fenrano.api.formatMoney
import com.fenrano.api.ifNotNull
import com.fenrano.api.nullToEmpty
import com.torsavio.library.dmap.MapController
import com.torsavio.library.dmap.entity.NavType
import com.torsavio.library.dmap.entity.OrderInitConfig
import com.torsavio.library.dmap.entity.OrderSource
import com.torsavio.library.map.entity.LatLon
import com.torsavio.library.map.entity.NavRoute
import com.torsavio.library.map.entity.TripInfo
import com.torsavio.module.basecommon.base.BaseMvpKoinActivity
import com.torsavio.module.basecommon.event.OrderCancelledEvent
import com.torsavio.module.basecommon.lifecycle.MapViewLifeCycle
import com.torsavio.module.basecommon.response.order.CancelOrderResponse
import com.torsavio.module.basecommon.response.order.CancelRuleCountResponse
import com.torsavio.module.basecommon.response.order.CancelRuleResponse
import com.torsavio.module.basecommon.response.order.OrderDetail
import com.torsavio.module.basecommon.response.order.OrderReportResponse
import com.torsavio.module.basecommon.response.order.OrderTrackResponse
import com.dorrenor.ordermodule.contract.OrderDetailContract
import com.dorrenor.ordermodule.presenter.OrderDetailPresenter
import com.dorrenor.ordermodule.presenter.operate.DistanceUtil
import com.dorrenor.ordermodule.presenter.operate.RelayOrderViewControl
import com.dorrenor.ordermodule.ui.UpdateCancelReasonActivity
import com.dorrenor.widget.dialog.BottomDialog
import com.dorrenor.widget.dialog.TitleMsgDialog
import com.dorrenor.widget.dialog.loading.SkioAlertDialog
import com.dorrenor.widget.tag.TagView
import com.dorrenor.widget.toast.ToastUtil
import com.dorrenor.widget.viewgroup.ReBoundFrameLayout
import com.bralevex.arch.mvp.CreatePresenter
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.http.util.VenusTimeManager
import com.bralevex.library.log.LogUtil
import com.bralevex.library.order.report.entity.ReportListItemBean
import com.bralevex.library.recoder.AudioRecorderManager
import com.bralevex.library.tts.SpeechManager
import com.bralevex.library.tts.config.Scene
import com.bralevex.library.util.app.AppHelper
import com.bralevex.library.util.base.ClipboardUtil
import com.bralevex.library.util.base.ConvertHelper
import com.bralevex.library.util.base.StringUtil

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Queue
import java.util.concurrent.LinkedBlockingQueue

import kotlin.jvm.JvmField
import kotlin.math.max

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 订单详情
 */
@Route(path = "/order/detail")
@CreatePresenter(presenter = [OrderDetailPresenter::class])
class OrderDetailActivity : BaseMvpKoinActivity<OrderDetailContract.View, OrderDetailPresenter>(),
    OrderDetailContract.View {

    /**
     * ARouter injection fills this at the start of onCreate. A null or empty value makes
     * dealIntent close the screen, and initData then sends no request.
     */
    @JvmField
    @Autowired(name = "ORDER_NO_EXTRA")
    var orderNo: String? = null

    /**
     * Holds the last order received by showOrderDetail and stays null until then. The cancel
     * timing, phone button, report flow, retry, drawRoute and showEstimatedRoute all read it.
     */
    private var orderDetail: OrderDetail? = null
    /**
     * Set only by showCancelRule when enable is 1. Its ruleId and unaccountable rule decide which
     * cancel path a tap on the status text takes.
     */
    private var cancelRule: CancelRuleResponse? = null
    /**
     * Holds the last path passed to showRoute. A call without a path overwrites it with null.
     */
    private var routePoints: List<LatLon>? = null
    /**
     * Gates the status-text click. Only showCancelRule sets it to true, and nothing in this class
     * sets it back to false.
     */
    private var cancelEnabled: Boolean = false
    /**
     * Built lazily the first time showOperateDialog runs and reused after that. onDestroy
     * dismisses and releases it.
     */
    private var operateDialog: BottomDialog? = null
    /**
     * Rebuilt by showCancelAlert whenever it is not showing. onOrderCancelledReceived closes it
     * when an OrderCancelledEvent arrives.
     */
    private var cancelDialog: SkioAlertDialog? = null
    /**
     * False until the controller's load callback runs. Each map-drawing path checks this flag and
     * queues its work in pendingActions while it is false.
     */
    private var mapLoaded: Boolean = false
    /**
     * Shared instance of RelayOrderViewControl. onResume hands this activity to it every time the
     * screen resumes.
     */
    private val relayViewControl = RelayOrderViewControl.getInstance()
    /**
     * First-in, first-out queue of deferred map drawing. runPendingActions drains it once the map
     * has loaded.
     */
    private val pendingActions: Queue<() -> Unit> = LinkedBlockingQueue()
    /**
     * Created in initView and null before that, so every use goes through a safe call.
     */
    private var mapController: MapController? = null

    /**
     * The menu item shows this text, and getMenuListener opens the operate dialog when it is
     * tapped.
     */
    override fun getMenuText(): String? = "更多"
    override fun dealIntent(intent: Intent) {
        // finish does not stop the current call, so the code after dealIntent still runs. initData
        // avoids the detail request on its own by checking orderNo for null.
        if (TextUtils.isEmpty(this.orderNo)) {
            ToastUtil.showToast(this.getString(R.string.str_order_id_empty_error))
            this.finish()
        }
    }

    /**
     * 获取标题
     */
    override fun getBarTitle(): String? = this.getString(R.string.str_travel_detail)
    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back

    /**
     * The toolbar's back icon closes the screen through closeActivity.
     */
    override fun getNavigationListener(): (() -> Unit)? = {
        this.closeActivity()
    }

    /**
     * 创建contentView
     */
    override fun getLayoutId(): Int = R.layout.activity_order_detail

    /**
     * 初始化页面参数
     */
    override fun initData(savedInstanceState: Bundle?) {
        // Registers for OrderCancelledEvent. onDestroy unregisters it, so this registration has to
        // stay paired with that call.
        EventBus.getDefault().register(this)
        // The API is handed to the presenter before loadOrderDetail, so that the request below has
        // it.
        this.getPresenter()?.setApi(this.getApi())
        this.orderNo?.let {
            // The result arrives later in showOrderDetail. A null orderNo sends no request and
            // leaves the screen empty.
            this.getPresenter()?.loadOrderDetail(orderId = it)
        }
    }

    /**
     * 初始化控件
     */
    override fun initView() {
        // 1. 获取MapView容器
        val container = this.findViewById<RelativeLayout>(R.id.mapView)
        // 2.用MapView实例化地图控制器
        this.mapController = MapController(this, container).apply {
            // 3. 调用初始化方法，准备地图
            this.initMapView()
        }
        // Ties the map controller to this activity's lifecycle through MapViewLifeCycle.
        this.lifecycle.addObserver(
            MapViewLifeCycle(this.mapController)
        )
        // 关键：在这里注册地图加载事件监听器
        this.mapController?.setMapLoadedListener(object : MapLoadedListener {
            override fun onMapLoaded() {
                // The flag is set before the queue is drained. Replayed showRoute calls then see a
                // loaded map and draw; with the flag still false they would queue themselves again
                // and the drain would never end.
                this@OrderDetailActivity.mapLoaded = true
                // 地图加载完成，可以在这里安全地操作地图了
                runPendingActions()
            }
        })
        // setupReboundLayout registers a layout listener that keeps the panel's content height in
        // step with the divider position.
        setupReboundLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so orderNo is already set for whatever the base
        // class runs during creation.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy. The operate dialog is then dismissed and dropped, so
        // the next showOperateDialog call would build a new one.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        operateDialog?.dismiss()
        operateDialog = null
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN,
        priority = 0,
        sticky = false
    )
    /**
     * Runs on the main thread. It closes the cancel confirm dialog only when that dialog exists
     * and is showing.
     */
    fun onOrderCancelledReceived(event: OrderCancelledEvent) {
        // 检查弹窗是否存在且正在显示
        if (cancelDialog != null && cancelDialog!!.isShowing) {
            cancelDialog?.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Hands this activity to the relay view control on every resume, not only the first one.
        relayViewControl.setActivity(this)
    }

    /**
     * 点击事件监听
     */
    override fun registerListener() {
        // The status text doubles as the cancel button once showCancelRule has enabled cancelling.
        this.findViewById<TextView>(R.id.tv_order_status)
            ?.let {
                PhoneCaller.setSafeClickListener(it) {
                    if (!cancelEnabled) return@setSafeClickListener
                    // Falls back to the driver's current order number. With neither number, the
                    // tap does nothing.
                    val orderId = this.orderNo ?: DriverManager.instance.currentOrder?.orderNo
                    orderId ?: return@setSafeClickListener

                    // When the rule marks cancels as unaccountable, a driver who has waited long
                    // enough near the pickup point gets a direct confirm dialog. Otherwise the
                    // normal cancel-count check runs.
                    if (this.cancelRule?.unaccountable == 1) {
                        // The arrival time is parsed into epoch milliseconds, with the current
                        // server time passed as the second argument to str2Long.
                        val arriveTime =
                            ConvertHelper.str2Long(
                                this.orderDetail?.driverArriveTime,
                                VenusTimeManager.INSTANCE.getServerTime()
                            )
                        val serverTime = VenusTimeManager.INSTANCE.getServerTime()

                        // 司机到达上车点后已等待的秒数
                        val arriveTimeSecond = (serverTime - arriveTime) / 1000
                        // maxWaitingTime is in minutes and becomes seconds below. For example, 5
                        // minutes gives 300 s, and an arrival 420000 ms ago gives 420 s, which
                        // passes the wait check. A null limit becomes 0, so any positive wait
                        // passes.
                        val waitTime = this.cancelRule?.unaccountableRule?.maxWaitingTime
                        val waitTimeSecond = (waitTime ?: 0) * 60L

                        // Missing pickup or driver coordinates default to 0.0 before the distance
                        // is computed.
                        val startLon: Double = this.orderDetail?.startLon?.toDouble() ?: 0.0
                        val startLat: Double = this.orderDetail?.startLat?.toDouble() ?: 0.0
                        val driverLat: Double =
                            DriverManager.instance.lastLocation?.latitude ?: 0.0
                        val driverLong: Double =
                            DriverManager.instance.lastLocation?.longitude ?: 0.0

                        // 计算司机与上车点的距离
                        val distanceToPickup =
                            DistanceUtil.calculateDistance(
                                startLon, startLat,
                                driverLong, driverLat
                            )
                        // Defaults to 100 when the rule has no distance, and is compared with
                        // DistanceUtil's result as is.
                        val maxDistance =
                            this.cancelRule?.unaccountableRule?.maxWaitingDistance ?: 100

                        // 等待超时且仍在上车点范围内时，弹窗确认取消
                        if (arriveTimeSecond > waitTimeSecond && distanceToPickup < maxDistance) {
                            // Confirming cancels with type 1, so a successful cancel returns to
                            // the main screen rather than the cancel-reason page.
                            PermissionDialogHelper.showDialog(
                                this@OrderDetailActivity,
                                getString(R.string.str_waiting_time_limit, waitTime),
                                getString(R.string.str_btn_cancel_think),
                                getString(R.string.str_btn_confirm),
                                cancel = {},
                                confirmed = {
                                    this.presenter?.cancelOrder(orderId, 1)
                                }
                            )
                        } else {
                            // Calling toString on a null ruleId, or a null cancelRule, produces
                            // the text "null". The count comes back in showCancelTimes.
                            this.presenter?.queryCancelTimes(
                                this@OrderDetailActivity.cancelRule?.ruleId.toString()
                            )
                        }
                    } else {
                        this.presenter?.queryCancelTimes(
                            this@OrderDetailActivity.cancelRule?.ruleId.toString()
                        )
                    }
                }
            }
        this.findViewById<Group>(R.id.group_amount_detail)
            ?.setAllOnClickListener {
                UmengUtil.stat(R.string.umeng_click_income_detail)
                BillDetailActivity.start(this@OrderDetailActivity, this@OrderDetailActivity.orderNo)
            }
        this.findViewById<ImageView>(R.id.iv_phone)
            ?.let {
                // Before the order detail arrives, the phone icon does nothing. After that it
                // calls passengerMobile.
                PhoneCaller.setSafeClickListener(it) {
                    orderDetail?.let {
                        AppHelper.callPage(this@OrderDetailActivity, it.passengerMobile)
                    }
                }
            }
    }
    override fun getMenuListener(): (() -> Unit)? = {
        this.showOperateDialog()
    }

    override fun statusBarColor(): Int = ContextCompat.getColor(this, R.color.colorPrimary)

    override fun isBarDarkMode(): Boolean = true

    /**
     * 设置mReboundLayout的内容高度
     */
    private fun setupReboundLayout() {
        val rebound = this.findViewById<ReBoundFrameLayout>(R.id.mReboundLayout)
        // The listener is never removed, so every layout pass sets the content height again. For
        // example, a panel 900 px tall with the divider at y=240 gets a content height of 660.
        rebound.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The panel is looked up again on each pass and used only while it can still be
                // found.
                if (this@OrderDetailActivity.findViewById<ReBoundFrameLayout>(R.id.mReboundLayout) != null) {
                    val panelHeight =
                        this@OrderDetailActivity.findViewById<ReBoundFrameLayout>(R.id.mReboundLayout).measuredHeight.toFloat()
                    val dividerY =
                        this@OrderDetailActivity.findViewById<View>(R.id.divider).y
                    rebound.setContentHeight(panelHeight - dividerY)
                }
            }
        })
    }

    /**
     * 弹窗显示操作
     */
    private fun showOperateDialog() {
        // Views and click handlers are set up only on the first call. Later calls only show the
        // same dialog again.
        if (this.operateDialog == null) {
            this.operateDialog = BottomDialog(this)
            val customView = View.inflate(this, R.layout.dialog_order_detail_operate, null)
            this.operateDialog?.setCustomView(customView)
            customView.findViewById<LinearLayout>(R.id.ll_contact_customer_service)
                .setOnClickListener {
                    this.callServicePhone()
                    this.operateDialog?.dismiss()
                }

            customView.findViewById<LinearLayout>(R.id.ll_order_report).setOnClickListener {
                // 1. 检查是否已上报
                this.getPresenter()?.checkIfReportOrder(this.orderDetail?.orderNo)
                this.operateDialog?.dismiss()
            }
            customView.findViewById<LinearLayout>(R.id.ll_copy_order_no).setOnClickListener {
                this.showCopyOrderDialog()
                this.operateDialog?.dismiss()
            }
        }
        this.operateDialog?.show()
    }

    /**
     * 弹窗显示复制功能
     */
    private fun showCopyOrderDialog() {
        // The message is HTML with the order number in dark text. The negative button has no
        // handler of its own, and the positive one copies orderNo to the clipboard.
        TitleMsgDialog.Builder(this)
            .setTitle(this.getString(R.string.str_order_no))
            .setMessage("订单编号为<font color='#333333'>${this.orderNo}</font>，是否需要复制？")
            .setNegativeText("取消")
            .setNegativeColor(Color.parseColor("#07AFFF"))
            .setPositiveText("复制")
            .setPositiveClick(object : TitleMsgDialog.ClickListener {
                override fun onClick(content: String?, dialog: TitleMsgDialog) {
                    ClipboardUtil.setContent(this@OrderDetailActivity, this@OrderDetailActivity.orderNo)
                    ToastUtil.showToast("复制成功")
                }
            })
            .setCancelable(false)
            .build()
            .show()
    }

    override fun showError(msg: String?) {
        // A null or empty message becomes the default error text. The toast is posted through
        // runOnUiThread, so this method can be called from any thread.
        val finalMsg = msg.let {
            if (it.isNullOrEmpty()) BaseApplication.appContext.getString(R.string.str_exception_default)
            else it
        }
        runOnUiThread {
            ToastUtil.showMessage(finalMsg)
        }
    }

    /**
     * 订单详情回调
     */
    override fun showOrderDetail(data: OrderDetail) {
        // Saved first, so the retry dialog, the cancel timing and the later map callbacks all see
        // this detail.
        this.orderDetail = data
        // The passenger name shows only for statuses 3 to 7 and is masked as "****" otherwise. A
        // null status becomes -1 and is masked. A null name leaves the label untouched.
        data.passengerName?.let {
            this.findViewById<TextView>(R.id.tv_phone_num)
                ?.text = when (data.orderStatus ?: -1) {
                3, 4, 5, 6, 7 -> {
                    it
                }

                else -> {
                    "****"
                }
            }
        }
        this.findViewById<TextView>(R.id.tv_start_address)
            ?.text = data.startAddr
        this.findViewById<TextView>(R.id.tv_end_address)
            ?.text = data.endAddr

        // The driver's total amount is converted to a BigDecimal and formatted as money.
        this.findViewById<TextView>(R.id.tv_order_amount)
            ?.text = BigDecimal(data.driverTotalAmount).formatMoney()
        // orderBelongTime is read as epoch milliseconds and shown as a date and a time separated
        // by a space.
        data.orderBelongTime?.let {
            this.findViewById<TextView>(R.id.tv_order_date_time)
                ?.text = "${PhoneCaller.formatDate(it.toLong())} ${PhoneCaller.formatTime(it.toLong())}"
        }
        // The price marker is always visible. Only its background and text change, depending on
        // isOneTimePrice.
        this.findViewById<TextView>(R.id.tv_marker_one_time_price)
            ?.visibility = View.VISIBLE

        if (data.isOneTimePrice) {
            this.findViewById<TextView>(R.id.tv_marker_one_time_price)
                ?.background =
                ContextCompat.getDrawable(this, R.drawable.shape_bg_one_time_price)
            this.findViewById<TextView>(R.id.tv_marker_one_time_price)
                ?.text = this.getString(R.string.str_one_time_price)
        } else {
            this.findViewById<TextView>(R.id.tv_marker_one_time_price)
                ?.background =
                ContextCompat.getDrawable(this, R.drawable.shape_bg_real_time_price)
            this.findViewById<TextView>(R.id.tv_marker_one_time_price)
                ?.text = this.getString(R.string.str_real_time_order)
        }
        // For statuses 5 to 7, the no-load tag is shown only when the order is deducted. Other
        // statuses leave the tag as it is.
        when (data.orderStatus) {
            5, 6, 7 -> {
                this.findViewById<TagView>(R.id.tag_no_load)?.visibility =
                    (if (data.isDeduct) View.VISIBLE else View.GONE)
            }

            else -> {}
        }
        // Status 3 sets navigation up for the send-off stage, and every other status, null
        // included, for pickup.
        val navSceneOrderType = if (this.orderDetail?.orderStatus == 3) {
            OrderInitConfig.STAGE_SENDOFF
        } else {
            OrderInitConfig.STAGE_PICKUP
        }
        // Source 1 is DIDI. Any other value, including a null source read as -1, is THIRD.
        val myNavSource: OrderSource = when (this.orderDetail?.source ?: -1) {
            1 -> OrderSource.DIDI  // 滴滴订单
            else -> OrderSource.THIRD // 其他渠道订单
        }
        // providerOrderNo is passed as openId and orderNo as orderId. The driver uid fills both
        // driverId and driverPhone.
        val bundle = OrderInitConfig.BUNDLE_HELPER.buildBundle(
            driverId = DriverManager.instance.driverInfo.uid,
            driverPhone = DriverManager.instance.driverInfo.uid,
            openId = this.orderDetail?.providerOrderNo,
            orderId = this.orderDetail?.orderNo,
            stage = navSceneOrderType,
            orderSource = myNavSource,
            navType = NavType.NavTypeNormal
        )

        // When navigation init does not return true, the method stops here until a retry from the
        // dialog runs it again; until then no status text, amounts, markers, route or cancel rule.
        if (this.initNavigation(bundle) != true) {
            return
        }
        // For statuses 0 to 3, the status text, divider and amount group are hidden, and the
        // estimation text and phone icon are shown. The cancel rule is requested only for statuses
        // 1 and 2, and its answer arrives in showCancelRule.
        when (data.orderStatus) {
            0, 1, 2, 3 -> {
                when (data.orderStatus) {
                    // A null orderNo is sent as an empty string.
                    1, 2 -> this.getPresenter()?.loadCancelRule(this.orderNo ?: "")
                }
                this.findViewById<View>(R.id.divider)
                    ?.visibility = View.GONE
                this.findViewById<TextView>(R.id.tv_order_status)
                    ?.visibility = View.GONE
                this.findViewById<Group>(R.id.group_amount_detail)
                    ?.visibility = View.GONE
                this.findViewById<TextView>(R.id.tv_itinerary_estimation_info)
                    ?.visibility = View.VISIBLE
                this.findViewById<ImageView>(R.id.iv_phone)
                    ?.visibility = View.VISIBLE


                // 获取起终点坐标
                val startPoint = LatLon(
                    lat = data.startLat?.toDouble() ?: 0.0,
                    lon = data.startLon?.toDouble() ?: 0.0
                )
                val endPoint = LatLon(
                    lat = data.endLat?.toDouble() ?: 0.0,
                    lon = data.endLon?.toDouble() ?: 0.0
                )

                // drawEndpointMarkers plans a route between the two points. Before the map loads,
                // the call is queued with these coordinates and runs on load.
                if (mapLoaded) {
                    drawEndpointMarkers(startPoint, endPoint)
                } else {
                    // 地图加载完成前，先缓存这些操作，等地图加载完成后再执行
                    pendingActions.offer { drawEndpointMarkers(startPoint, endPoint) }
                }
            }
            // Status 5 (unpaid) requests the trip track, and showTrack draws the travelled route
            // later. The end address switches to the trip's actual end address.
            5 -> {

                this.orderNo?.let {
                    this.presenter?.loadTripTrack(it)
                }
                this.findViewById<TextView>(R.id.tv_end_address)
                    ?.text = data.tripEndAddr
                this.setStatusText(this.getString(R.string.str_order_state_unpaid), R.color.text_dark)
                this.findViewById<Group>(R.id.group_amount_detail)
                    ?.visibility = View.VISIBLE
            }
            // 当已完成时，要有路线图
            6, 7 -> {
                // The completed statuses 6 and 7 follow the same track flow as status 5, with a
                // green status text and the amount group visible.
                this.orderNo?.let {
                    this.presenter?.loadTripTrack(it)
                }
                this.findViewById<TextView>(R.id.tv_end_address)
                    ?.text = data.tripEndAddr
                this.setStatusText(
                    this.getString(R.string.str_order_state_complete),
                    R.color.text_green
                )

                this.findViewById<Group>(R.id.group_amount_detail)
                    ?.visibility = View.VISIBLE
            }

            // Status 9 (cancelled) shows only the two endpoint markers, with the map fitted to
            // them and no route line. The early return after queuing has the same effect as the
            // return below.
            9 -> {
                this.setStatusText(
                    this.getString(R.string.str_order_state_canceled),
                    R.color.color_withdraw_fail
                )
                this.findViewById<Group>(R.id.group_amount_detail)
                    ?.visibility = View.GONE

                if (mapLoaded) {
                    drawRoute()
                } else {
                    // 地图加载完成前，先缓存这些操作，等地图加载完成后再执行
                    pendingActions.offer { drawRoute() }
                    return
                }
            }

            // Status 4 requests the trip track like 5 to 7, but keeps the amount group hidden.
            4 -> {
                this.orderNo?.let {
                    this.presenter?.loadTripTrack(it)
                }
                this.findViewById<TextView>(R.id.tv_end_address)
                    ?.text = data.tripEndAddr
                this.setStatusText(
                    this.getString(R.string.str_order_state_receive_payment),
                    R.color.orange
                )

                this.findViewById<Group>(R.id.group_amount_detail)
                    ?.visibility = View.GONE
            }

            else -> {
                // Any other status, including null, shows the server's status text without
                // changing the text colour.
                this.setStatusText(data.orderStatusShow, null)
                this.findViewById<Group>(R.id.group_amount_detail)
                    ?.visibility = View.GONE
            }
        }
        // Known statuses have already queued or drawn their own map content, or will draw it from
        // the track callback, so only unknown statuses fall through to showRoute.
        when (data.orderStatus) {
            // A null orderStatus matches none of these values, so it is one of the cases that
            // reach showRoute.
            4, 5, 6, 7, 9, 0, 1, 2, 3 -> return
        }

        // 创建起终点坐标
        val startPoint = LatLon(
            lat = data.startLat?.toDouble() ?: 0.0,
            lon = data.startLon?.toDouble() ?: 0.0
        )
        val endPoint = LatLon(
            lat = data.endLat?.toDouble() ?: 0.0,
            lon = data.endLon?.toDouble() ?: 0.0
        )

        // Only the endpoint markers are drawn here, since no path is passed, and the map is fitted
        // to the two points.
        this.showRoute(
            startPoint = startPoint,
            endPoint = endPoint
        )
    }

    /**
     * 初始化导航，失败时弹窗提供重试
     */
    private fun initNavigation(initDDNavInfo: Bundle?): Boolean? {
        // Returns what the first attempt produced. The retry dialog runs its callback later, so a
        // retry sets the order up again from its details, navigation init first.
        val initResult: Boolean? = this.mapController?.initNavInfo(initDDNavInfo)
        // A false result, or a null one when there is no controller, shows a retry dialog. Retry
        // runs showOrderDetail again, which initialises navigation again and may show another
        // dialog.
        if (initResult != true) {
            PermissionDialogHelper.showRetryDialog(
                this,
                "导航异常",
                this.getString(R.string.btn_retry)
            ) {
                this.orderDetail?.let { this.showOrderDetail(it) }
            }
        }
        return initResult
    }

    /**
     * 轨迹回调
     */
    override fun showTrack(data: OrderTrackResponse) {
        // Builds the travelled path from the track locations. A null latitude or longitude in any
        // location, or in the trip start or end, throws a NullPointerException.
        val points = ArrayList<LatLon>()
        data.location
            ?.forEach {
                points.add(LatLon(it.lat!!.toDouble(), it.lon!!.toDouble()))
            }
        // 获取起终点坐标
        val startPoint = LatLon(data.tripStartLat!!.toDouble(), data.tripStartLon!!.toDouble())
        val endPoint = LatLon(data.tripEndLat!!.toDouble(), data.tripEndLon!!.toDouble())
        // Goes through showRoute, so a track that arrives before the map loads is queued and drawn
        // on load.
        this.showRoute(
            startPoint = startPoint,
            endPoint = endPoint,
            path = points
        )
    }

    /**
     * 显示起终点之间的路线
     */
    override fun showEstimatedRoute() {
        // Does nothing when no order detail has arrived yet. A null start or end coordinate
        // throws.
        orderDetail?.let {
            showRoute(
                startPoint = LatLon(
                    it.startLat!!.toDouble(),
                    it.startLon!!.toDouble()
                ),
                endPoint = LatLon(it.endLat!!.toDouble(), it.endLon!!.toDouble())
            )
        }
    }

    /**
     * 取消次数回调
     * @param success 是否成功
     * @param data 订单取消次数
     * @param msg 错误信息
     */
    override fun showCancelTimes(
        success: Boolean,
        data: CancelRuleCountResponse?,
        msg: String?
    ) {
        // A failed request shows msg as a toast. A successful one with a null body or a null count
        // does nothing.
        if (success) {
            data?.run {
                count?.let {
                    val remaining = it.toInt()
                    // Category 0 means a daily limit and any other value a weekly one. The chosen
                    // word fills the first placeholder of the hint.
                    val category = this.category.let {
                        if (it == 0) {
                            this@OrderDetailActivity.getString(R.string.str_today)
                        } else {
                            this@OrderDetailActivity.getString(R.string.str_this_week)
                        }

                    }
                    var s: String? = null
                    // With cancels left, the count is wrapped in red HTML and shown in the confirm
                    // dialog. For example, a count of 2 in category 0 formats the hint with the
                    // today text and "<font color=red>2</font>". With 0 or fewer left, only the
                    // limit toast appears.
                    if (remaining > 0) {
                        s = "<font color=red>${remaining}</font>"
                        s = String.format(
                            this@OrderDetailActivity.getString(R.string.str_cancel_order_hint),
                            category,
                            s
                        )
                        showCancelAlert(s)
                    } else {
                        s = this@OrderDetailActivity.getString(R.string.str_cancel_times_limit)
                        s = String.format(s, category)
                        this@OrderDetailActivity.showError(s)

                    }

                }

            }
        } else {
            this.showError(msg)
        }
    }

    /**
     * 显示弹窗
     */
    private fun showCancelAlert(msg: String?) {
        // A dialog not showing is built anew, so each call shows its own message.
        if (this.cancelDialog?.isShowing != true) {
            // A dialog that is already showing is only shown again and keeps its old message.
            this.cancelDialog = SkioAlertDialog.Builder(this)
                .setMessage(msg)
                .setMessageColor(ContextCompat.getColor(this, R.color.dialog_gray))
                .setPositiveText(this.getString(R.string.str_btn_confirm))
                .setNegativeText(this.getString(R.string.str_btn_cancel_think))
                .setPositiveClick(object : SkioAlertDialog.ClickListener {
                    override fun onClick(content: String?, dialog: SkioAlertDialog) {

                        SpeechManager.setBarrierForScene(Scene.Navigation)
                        ((this@OrderDetailActivity.orderNo ?: DriverManager.instance.currentOrder?.orderNo).ifNotNull({
                            this@OrderDetailActivity.presenter?.cancelOrder(it, 0)
                        }, {
                            cancelDialog?.dismiss()
                            PhoneCaller.showToast(
                                this@OrderDetailActivity,
                                this@OrderDetailActivity.getString(R.string.str_no_network)
                            )
                        }))

                    }
                })
                .setCancelable(false)
                .build()
        }
        cancelDialog?.show()
    }

    /**
     * 取消订单回调
     * @param success 是否成功
     * @param response 取消订单的回调
     * @param type 0：跳转填写取消原因 其他：回到首页
     * @param msg 错误信息
     */
    override fun onCancelOrderResult(
        success: Boolean,
        response: CancelOrderResponse?,
        type: Int,
        msg: String?
    ) {
        if (success) {
            // A successful request still counts as a cancel only when status is 1. Any other
            // status shows the server message, or the default error text if that message is empty.
            if (response?.status == 1) {

                // Clears the driver's current order and stops the recorder for this order before
                // leaving the screen.
                DriverManager.instance.clearOrder()
                nullToEmpty(this.orderNo).let {
                    AudioRecorderManager.instance.stopRecorder(it)
                }
                // Type 0 comes from the cancel-count dialog and opens the cancel-reason page. Type
                // 1 comes from the waiting-timeout dialog and returns to the main screen.
                if (type == 0) {
                    UpdateCancelReasonActivity.start(this, this.orderNo)
                } else {
                    JumpUtil.gotoMainActivity()
                }
            } else {
                this@OrderDetailActivity.showError(response?.msg)
            }
        } else {
            this.showError(msg)
        }
    }

    /**
     * 是否可以取消订单的回调
     * @param response 取消的规则
     */
    override fun showCancelRule(response: CancelRuleResponse?) {
        // Only enable 1 changes anything: cancelling is turned on, the status text becomes the
        // cancel prompt and the rule is stored. Any other response keeps the earlier state.
        if (response?.enable == 1) {
            this.cancelEnabled = true
            this.setStatusText(
                this.getString(R.string.str_cancel_order_route),
                R.color.text_dark
            )
            this.cancelRule = response
        }
    }

    /**
     * 拨打客服电话
     */
    private fun callServicePhone() {
        // Calls the support number held in the shared common config, after recording a click stat.
        UmengUtil.stat(R.string.umeng_click_service_trip)
        AppHelper.callPage(this, CommonCacheModel.instance.commonConfig.supportPhone)
    }

    /**
     * 跳转到上报详情页
     */
    private fun navigateToReportDetail(reportId: String?) {
        // Opens the report detail page for an order that already has a report, passing the report
        // number.
        JumpUtil.gotoPath(
            "/report/detail",
            extras = mapOf("EXTRA_REPORT_DATA" to reportId)
        )
    }

    /**
     * 跳转到上报编辑页
     */
    private fun navigateToReport() {
        // Formats orderBelongTime, as epoch milliseconds, with the default locale and time zone. A
        // number that cannot be parsed is logged and gives null, so the report page opens without
        // a start time.
        val timeFormatted = try {
            if (this.orderDetail != null) {
                this.orderDetail!!.orderBelongTime?.let {
                    val timestamp = it.toLong()
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    sdf.format(Date(timestamp))
                }
            } else {
                null
            }
        } catch (e: Exception) {
            LogUtil.e(e)
            null
        }

        // Carries the order number, formatted start time and both addresses to the report edit
        // page.
        val reportBean = ReportListItemBean(
            orderNo = this.orderDetail?.orderNo,
            orderStartTimeFormatted = timeFormatted,
            startAddress = this.orderDetail?.startAddr,
            destAddress = this.orderDetail?.endAddr
        )
        JumpUtil.gotoPath(
            path = "/report/edit",
            extras = mapOf("EXTRA_ORDER_DATA" to reportBean)
        )
    }

    /**
     * 检测订单是否已上报的回调
     * @param response 服务器响应，可能为 null
     */
    override fun showReportResult(response: OrderReportResponse?) {
        // A null response or an empty reportNo opens a new report. A non-empty reportNo opens that
        // report's detail.
        if (response != null) {
            if (response.reportNo.isNullOrEmpty()) {
                // 2. 根据检测结果跳转
                navigateToReport()

            } else {
                navigateToReportDetail(response.reportNo)
            }
        } else {
            navigateToReport()
        }
    }

    /**
     * Adds both markers, then plans a route. When the route succeeds, it draws the line, writes
     * the distance and time into the estimation text and, after 500 ms, fits the map. The top
     * padding is the estimation height plus the taller icon plus 100. For example, 120 + max(60,
     * 80) + 100 gives 300. The bottom padding is the panel height plus 100.
     */
    private fun drawEndpointMarkers(
        startPoint: LatLon,
        endPoint: LatLon
    ) {
        // 取消全屏，显示状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // 添加起点标记
        val startMarkerIcon = BitmapFactory.decodeResource(resources,
            R.drawable.ic_location_passenger_point)
        this@OrderDetailActivity.mapController?.addMarker(startPoint, startMarkerIcon)
        // 添加终点标记
        val endMarkerIcon = BitmapFactory.decodeResource(resources,
            R.drawable.ic_location_ending_point)
        this@OrderDetailActivity.mapController?.addMarker(endPoint, endMarkerIcon)
        val startIconHeight = startMarkerIcon.height
        val endIconHeight = endMarkerIcon.height
        // 取较大的高度
        val maxIconHeight = max(startIconHeight, endIconHeight)

        // 规划路线
        this@OrderDetailActivity.mapController?.planRoute(
            startPoint = startPoint,
            endPoint = endPoint,
            callback = object : RouteCallback {
                override fun onSuccess(route: NavRoute?) {
                    // A null route, or a route without points, draws nothing and leaves the
                    // estimation text unchanged.
                    route?.points?.let { points ->
                        val tripInfo = TripInfo(points, 30.0, colors = listOf(0))

                        this@OrderDetailActivity.mapController?.addRoute(tripInfo)
                        // 格式化距离和时间
                        val distanceText = formatDistanceText(BigDecimal(route.distance))


                        // 更新estimation信息
                        val estimationText = getString(
                            R.string.placeholder_itinerary_estimation_info,
                            StringUtil.wrapHtmlFont(distanceText, "black"),
                            StringUtil.wrapHtmlFont(route.time.toString(), "black")
                        )
                        findViewById<TextView>(R.id.tv_itinerary_estimation_info)?.run {
                            this.text = Html.fromHtml(estimationText)
                        }
                        val mReboundLayout =
                            this@OrderDetailActivity.findViewById<ReBoundFrameLayout>(R.id.mReboundLayout)
                        // The delay gives the updated estimation text a layout pass before its
                        // height is read for the padding.
                        mReboundLayout?.postDelayed({
                            val itineraryEstimationInfoHeight =
                                this@OrderDetailActivity.findViewById<TextView>(R.id.tv_itinerary_estimation_info).height
                            val topPadding =
                                itineraryEstimationInfoHeight + maxIconHeight + 100
                            this@OrderDetailActivity.findViewById<ReBoundFrameLayout>(R.id.mReboundLayout)
                                .run {
                                    val newPadding = Rect(
                                        100,
                                        topPadding,
                                        100,
                                        this.height + 100
                                    )
                                    this@OrderDetailActivity.mapController?.autoScaleMapViewToBestVisual(
                                        points,
                                        newPadding
                                    )
                                }
                        }, 500)
                    }
                }

                // A planning failure hides any loading indicator and shows a toast. No route is
                // drawn, but the markers added above stay.
                override fun onFail(errorMessage: String?) {
                    this@OrderDetailActivity.dismissLoading()
                    ToastUtil.showMessage("路线信息获取异常")
                }
            }
        )
    }


    /**
     * 在地图上绘制路线
     */
    private fun drawRoute() {
        // Fits the map to the two endpoints and adds their markers. No route line is drawn. A null
        // orderDetail or coordinate throws a NullPointerException.
        val startPoint = LatLon(orderDetail?.startLat?.toDouble()!!, orderDetail?.startLon?.toDouble()!!)
        val endPoint = LatLon(orderDetail?.endLat?.toDouble()!!, orderDetail?.endLon?.toDouble()!!)
        // 获取带padding的Rect
        val padding = getFitPadding()
        val points = listOf(startPoint, endPoint)
        this.mapController?.autoScaleMapViewToBestVisual(points, padding)
        // 添加起点标记
        val startMarkerIcon = BitmapFactory.decodeResource(resources,
            R.drawable.ic_location_passenger_point)
        this@OrderDetailActivity.mapController?.addMarker(startPoint, startMarkerIcon)
        // 添加终点标记
        val endMarkerIcon = BitmapFactory.decodeResource(resources,
            R.drawable.ic_location_ending_point)
        this@OrderDetailActivity.mapController?.addMarker(endPoint, endMarkerIcon)
    }

    /**
     * 显示路线
     */
    private fun showRoute(
        startPoint: LatLon? = null, endPoint: LatLon? = null, path: List<LatLon>? = null
    ) {
        // 保存路线点数据
        routePoints = path
        // Before the map loads, the call is queued and replayed by runPendingActions.
        if (!mapLoaded) {
            pendingActions.offer { showRoute(startPoint, endPoint, path) }
            return
        }
        // The size check also covers emptiness. A path with one or two points draws no line but is
        // still used to fit the map.
        if (path != null && path.isNotEmpty() && path.size > 2) {
            drawRouteLine(path)
        }
        // 显示起终点标记
        this.drawMarkers(startPoint, endPoint)
        startPoint?.let {
            // The map first moves to the start point, and the fit below then sets the final view.
            this.mapController?.moveMapToLocation(it)
        }

        // 获取带padding的边界矩形
        val padding = getFitPadding()

        // 使用边界矩形进行地图缩放
        if (path.isNullOrEmpty()) {
            // 只使用起终点
            val points = ArrayList<LatLon>().apply {
                startPoint?.let { add(it) }
                endPoint?.let { add(it) }
            }
            // Without a path, the map is fitted to whichever endpoints are non-null. With no
            // endpoints, the list passed is empty.
            this.mapController?.autoScaleMapViewToBestVisual(points, padding)
        } else {
            // 使用路线点
            this.mapController?.autoScaleMapViewToBestVisual(path, padding)
        }
    }

    /**
     * 获取fitPadding：四周留100，上下再加上顶部卡片和底部面板的高度
     */
    private fun getFitPadding(): Rect {
        // 获取顶部卡片的实际高度
        val topCardHeight =
            findViewById<TextView>(R.id.tv_itinerary_estimation_info).height

        // 获取底部面板的实际高度
        val bottomPanelHeight = findViewById<ReBoundFrameLayout>(R.id.mReboundLayout).height

        // For example, an estimation text 120 px tall and a panel 600 px tall give Rect(100, 220,
        // 100, 700).
        return Rect(
            100,
            topCardHeight + 100,
            100,
            bottomPanelHeight + 100
        )
    }

    /**
     * Items are removed before they run, and the loop checks for emptiness again after each one,
     * so actions added during the drain also run, in order.
     */
    private fun runPendingActions() {
        while (pendingActions.isNotEmpty()) {
            pendingActions.remove()()
        }
    }

    /**
     * 绘制路线点
     */
    private fun drawRouteLine(path: List<LatLon>?) {
        // Draws the path with a fixed line width of 30 and a single colour entry of 0.
        path?.let {
            // 绘制路线
            val tripInfo = TripInfo(
                points = path,
                routeLineWidth = 30.0,
                colors = listOf(0)
            )

            this.mapController?.addRoute(tripInfo)
        }
    }

    /**
     * 绘制起点和终点标记
     */
    private fun drawMarkers(
        startPoint: LatLon?, endPoint: LatLon?
    ) {
        // 起点使用特殊标记
        startPoint?.let {
            // Each endpoint that is present gets its marker, so a null point is skipped.
            val startMarkerIcon = BitmapFactory.decodeResource(resources,
                R.drawable.ic_location_passenger_point)
            this.mapController?.addMarker(it, startMarkerIcon)
        }

        // 终点使用普通标记
        endPoint?.let {
            val endMarkerIcon = BitmapFactory.decodeResource(resources,
                R.drawable.ic_location_ending_point)
            this.mapController?.addMarker(it, endMarkerIcon)
        }
    }

    /**
     * 设置状态文本
     */
    private fun setStatusText(
        statusText: String?,
        @ColorRes colorResId: Int?
    ) {
        // Makes the divider and status text visible and sets the text. A null colour keeps the
        // text's current colour.
        this.findViewById<View>(R.id.divider)
            ?.let {
                it.visibility = View.VISIBLE
            }
        this.findViewById<TextView>(R.id.tv_order_status)
            ?.let {
                it.visibility = View.VISIBLE
            }
        this.findViewById<TextView>(R.id.tv_order_status)
            ?.text = statusText
        colorResId?.let {
            this.findViewById<TextView>(R.id.tv_order_status)
                ?.setTextColor(ContextCompat.getColor(this, colorResId))
        }
    }

    fun Group.setAllOnClickListener(listener: (() -> Unit)?) {
        // Each view the group references, looked up from the root view, gets a safe click listener
        // that calls the handler. A null handler makes the clicks do nothing.
        referencedIds.forEach { id ->
            this.rootView.findViewById<View>(id).let {
                PhoneCaller.setSafeClickListener(it) {
                    listener?.invoke()
                }
            }
        }
    }

    companion object {
        const val MODE_DEFAULT = 0
        const val MODE_ALTERNATE = 1
    }
}
