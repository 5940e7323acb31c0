/*
 * The driver home screen: it builds a MainPresenter that holds this activity and a view model, and
 * exposes public show and update methods that take today's summary, tools, ads, messages and work
 * status and put them into the views. On each resume after creation or after onStop, a one-shot
 * block reloads config, restores the page, starts a six-minute summary refresh tied to ON_STOP,
 * and updates the red dots and work status. An idle handler runs the fd upload, battery and
 * overlay checks once when the main queue first goes idle. Push payloads and points-mall links are
 * read from the launch intent and from every later intent.
 */
package com.torsavio.module.business.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.fenrano.api.AppDataHolder
import com.fenrano.api.MessagePushHandler
import com.fenrano.api.PermissionUtil
import com.fenrano.api.RouterUrlHelper
import com.fenrano.api.TimeStatUtils
import com.fenrano.api.TitleHelper
import com.fenrano.api.setOnClick
import com.fenrano.api.toFriendlyTime
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.config.ConfigHelper
import com.torsavio.module.basecommon.constant.Constant
import com.torsavio.module.basecommon.entity.MessageEntityJsonAdapter
import com.torsavio.module.basecommon.response.driver.AdsResponse
import com.torsavio.module.basecommon.response.driver.MessageListResponse
import com.torsavio.module.basecommon.response.driver.QueryToolsResponse
import com.torsavio.module.basecommon.response.driver.SystemMessage
import com.torsavio.module.basecommon.response.driver.TodaySummary
import com.torsavio.module.basecommon.tcp.TcpUtil
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.MainPresenter
import com.torsavio.module.business.ui.activity.main.MainBannerView
import com.torsavio.module.business.ui.activity.main.MainCardView
import com.torsavio.module.business.ui.activity.main.MainTabState
import com.torsavio.module.business.ui.adapter.GridLayoutViewDecoration
import com.torsavio.module.business.ui.adapter.HomePageToolsAdapter
import com.torsavio.module.business.ui.dialog.AdvertisementsDialog
import com.torsavio.module.business.ui.dialog.GrantPermissionDialog
import com.torsavio.module.business.ui.fragments.HomePageMsgFragment
import com.torsavio.module.business.ui.fragments.SystemMsgFragment
import com.torsavio.module.business.viewmodel.HandleWorkViewModel
import com.dorrenor.widget.toast.ToastUtil
import com.dorrenor.widget.toast.Toaster
import com.dorrenor.widget.toolbar.CustomToolbar
import com.dorrenor.widget.view.HomeBottomBar
import com.bralevex.library.activity.tianpeng.ui.http.IntegralApiManager
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.crash.CrashUtil
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.http.LxHttpUtil
import com.bralevex.library.baselibrary.rpc.RpcImplManager
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.http.extens.async
import com.bralevex.library.http.extens.bindLifecycle
import com.bralevex.library.log.LogUtil
import com.bralevex.library.util.device.BatteryUtil
import com.bralevex.library.util.device.NetworkUtil
import com.bralevex.library.util.json.MoshiFactory
import com.bralevex.library.util.storage.SPUtil
import io.reactivex.Observable
import java.math.BigDecimal
import java.util.concurrent.TimeUnit
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Registered with ARouter at this path, so other modules open it with JumpUtil or ARouter routing
 * rather than by class.
 */
@Route(path = "/app/home")
class MainActivity : BaseKoinActivity() {
    companion object {
        /**
         * Passed to startActivityForResult in openMessages and matched in onActivityResult, where
         * a RESULT_OK return clears the push message count.
         */
        const val REQUEST_CODE_MESSAGES = 100

        /**
         * Milliseconds allowed between two back presses for the second one to leave the screen.
         */
        const val BACK_PRESS_INTERVAL = 2000

        const val KEY_ORDER_ACCEPT = "KEY_ORDER_ACCEPT"
        const val KEY_MESSAGE_IS_SPEECH = "KEY_MESSAGE_IS_SPEECH"

        /**
         * Intent extra holding a push message as JSON, parsed by handlePushIntent for both the
         * first intent and onNewIntent.
         */
        const val KEY_MESSAGE_PUSH = "KEY_MESSAGE_PUSH"
    }

    /**
     * Assigned in initData; onResume, the bottom bar listener and onDestroy use it, so it must be
     * set before any of them run.
     */
    private lateinit var mPresenter: MainPresenter

    private val handleWorkViewModel by viewModel<HandleWorkViewModel>()

    /**
     * Starts at 0, so the first back press is always farther than BACK_PRESS_INTERVAL from it and
     * only shows the hint.
     */
    private var lastBackPressTime = 0L

    /**
     * Created in initRecyclerViewAdapter but attached to rv_tools only when showTools receives a
     * non-empty list.
     */
    private var toolsAdapter: HomePageToolsAdapter? = null

    //标记是否需要加载配置信息
    private var needsConfigLoad = true

    override fun getLayoutId() = R.layout.activity_main

    override fun dealIntent(intent: Intent) {
        handlePushIntent(intent)
    }

    /**
     * Also queues the idle handler, so its checks wait until the first layout and startup messages
     * have drained.
     */
    override fun initData(savedInstanceState: Bundle?) {
        mPresenter = MainPresenter(this, lxApi)
        mPresenter.attach(this, handleWorkViewModel)
        Looper.myQueue().addIdleHandler(idleHandler)
    }

    /**
     * Returning false makes the queue drop this handler after one run, so the checks happen once
     * per activity instance; onDestroy also removes it in case it never ran.
     */
    private val idleHandler = MessageQueue.IdleHandler {
        //上传文件描述符
        CrashUtil.uploadFDs(BaseApplication.getAppContext())
        //检查电池优化
        checkBatteryOptimization()
        //检查悬浮窗权限
        checkWindowPermission()
        false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate so the selected tab survives recreation.
        outState.putInt("tabIndex", MainTabState.getSelectedTab())
    }

    override fun isBarDarkMode(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        RpcImplManager.init(lxApi)
        AppDataHolder.getSession().initSession()
        // Set before super.onCreate so anything the base class builds during creation already sees
        // the restored tab; without saved state the home tab is used.
        MainTabState.setSelectedTab(savedInstanceState?.getInt("tabIndex") ?: MainTabState.TAB_HOME)
        super.onCreate(savedInstanceState)
        updateNavRedTip()
        mToolbar?.setMenuIcon(R.drawable.ic_messages)
        mToolbar?.setMenuIconListener {
            UmengUtil.stat(R.string.umeng_click_msg)
            openMessages()
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag first keeps a second resume from starting another timer before onStop.
        if (needsConfigLoad) {
            needsConfigLoad = false
            //加载配置信息
            ConfigHelper.loadConfig(lxApi)
            //恢复数据
            mPresenter.resumeMainPage()
            //开启刷新定时器
            startRefreshTimer()
            //更新消息红点
            updateToolbarRedTip()
            //更新工作状态
            updateWorkStatus()
        }
        //检查应用更新
        mPresenter.checkAppUpdate()
    }

    override fun onStop() {
        super.onStop()
        // Lets the next onResume reload config and start a new timer, replacing the one ended at
        // ON_STOP.
        needsConfigLoad = true
    }

    override fun initView() {
        initRecyclerView()
        val mainCardView = findViewById<MainCardView>(R.id.mainCardView)
        mainCardView.setup(supportFragmentManager)
    }

    override fun registerListener() {
        val bottomBar = findViewById<HomeBottomBar>(R.id.bottomBar)
        bottomBar.setMBottomViewListener(object : HomeBottomBar.Listener {
            override fun onStartWork() {
                UmengUtil.stat(R.string.umeng_click_start_car)
                // Work can start only when the device has a network and the TCP connection is up;
                // otherwise only a retry toast is shown.
                if (NetworkUtil.isNetworkAvailable(this@MainActivity) &&
                    TcpUtil.getInstance().isConnected
                ) {
                    mPresenter.startWork(this@MainActivity, true)
                } else {
                    Toaster.show(getString(R.string.str_exception_try_later))
                }
            }

            override fun onEndWork() {
                UmengUtil.stat(R.string.umeng_click_end_car)
                mPresenter.refreshWork(this@MainActivity)
            }

            override fun onModeSetting() {
                JumpUtil.gotoPath("/person/mode_setting")
            }
        })
        val llMessage = findViewById<ConstraintLayout>(R.id.ll_latest_message)
        llMessage?.let {
            llMessage.setOnClick {
                openMessages()
            }
        }

        val mainCard = findViewById<MainCardView>(R.id.mainCardView)
        // Refreshes the card once listeners are registered, before any presenter data arrives.
        mainCard.refresh()
    }

    // 更新工作状态
    fun updateWorkStatus() {
        val workStatus = AppDataHolder.getSession().getWorkStatus()
        // Only ONLINE turns the bar's working state on; OFFLINE and any other status show it as
        // off.
        when (workStatus) {
            UserEntity.WorkStatus.ONLINE -> {
                findViewById<HomeBottomBar>(R.id.bottomBar)?.setWorkStatus(true)
            }
            UserEntity.WorkStatus.OFFLINE -> {
                findViewById<HomeBottomBar>(R.id.bottomBar)?.setWorkStatus(false)
            }
            else -> {
                findViewById<HomeBottomBar>(R.id.bottomBar)?.setWorkStatus(false)
            }
        }
    }

    override fun onBackPressed() {
        // With last press at 10000 ms, a press at 11500 (gap 1500) finishes the screen, while a
        // press at 12500 (gap 2500) only records the time and shows the hint again; a gap of
        // exactly 2000 also finishes.
        if (System.currentTimeMillis() - lastBackPressTime > BACK_PRESS_INTERVAL) {
            lastBackPressTime = System.currentTimeMillis()
            ToastUtil.show(getString(R.string.str_finish_if_press_again))
        } else {
            super.onBackPressed()
        }
    }

    private fun refreshPresenterData() {
        mPresenter.fetchTodaySummary()
    }

    private fun startRefreshTimer() {
        // Fetches once at once so the summary is not empty for the first six minutes.
        refreshPresenterData()
        try {
            // Refreshes today's summary every 6 minutes after the immediate call above. The
            // subscription ends at ON_STOP, and the resume after a stop runs startRefreshTimer again.
            Observable.interval(6, TimeUnit.MINUTES).async()
                .bindLifecycle(this, Lifecycle.Event.ON_STOP)
                .subscribe {
                    refreshPresenterData()
                }
        } catch (e: Exception) {
            // Only errors thrown while building the subscription end up here; errors inside the
            // stream are not caught by this block.
            LogUtil.e(e)
        }
    }

    //忽略电池优化
    private fun checkBatteryOptimization() {
        //未忽略电池优化则提示
        if (!BatteryUtil.isIgnoringBatteryOptimizations(this)) {
            // Opened on every idle check while the app is not exempt, with no daily limit, unlike
            // the overlay prompt.
            CheckIgnoreBatteryActivity.start(this)
        }
    }

    //检查悬浮窗权限
    private fun checkWindowPermission() {
        // The prompt shows at most once per calendar day: the timestamp is saved before the dialog
        // opens, so a dismissed dialog still counts.
        if (!PermissionUtil.isWindowPermissionGranted(this@MainActivity)) {
            //判断今天是否提醒过
            if (TimeUtils.isToday(SPUtil.getLong(Constant.StorageKeys.windowTipDate))) {
                return
            }
            SPUtil.putLong(Constant.StorageKeys.windowTipDate, System.currentTimeMillis())
            val grantPermissionDialog = GrantPermissionDialog(this)
            grantPermissionDialog.setOnGrantListener {
                PermissionUtil.requestWindowPermission(this@MainActivity, object : PermissionUtil.Callback {
                    override fun onResult() {
                        // After the permission screen returns, waits 500 ms, then rechecks; the
                        // nested call returns early because today's timestamp was just saved,
                        // unless midnight has passed.
                        Handler().postDelayed({
                            if (!PermissionUtil.isWindowPermissionGranted(this@MainActivity)) {
                                checkWindowPermission()
                            }
                        }, 500)
                    }
                })
            }
            grantPermissionDialog.show()
        }
    }

    private fun initRecyclerView() {
        initRecyclerViewAdapter()
    }

    private fun initRecyclerViewAdapter() {
        toolsAdapter = HomePageToolsAdapter().apply {
            // Items that are not QueryToolsResponse are ignored; others open SystemMsgFragment
            // with their app code and skip id.
            setOnItemClickListener { adapter, _, position ->
                (adapter.getItem(position) as? QueryToolsResponse)?.let {
                    SystemMsgFragment.start(it.appCode, it.skipId, this@MainActivity)
                }
            }
        }
    }

    fun updateToolbarRedTip() {
        mToolbar?.setRedTipVisible(AppDataHolder.getSession().getMessageInfo().hasNew())
    }

    fun showTools(response: List<QueryToolsResponse>) {
        if (response.isNotEmpty()) {
            // Three or fewer tools use three columns, more use four: 3 items fill one row, 5 items
            // give a row of 4 and a row of 1.
            val spanCount = if (response.size > 3) 4 else 3
            findViewById<RecyclerView>(R.id.rv_tools)?.layoutManager = GridLayoutManager(this@MainActivity, spanCount)
            findViewById<RecyclerView>(R.id.rv_tools).addItemDecoration(GridLayoutViewDecoration(6.5f, spanCount))
            findViewById<RecyclerView>(R.id.rv_tools)?.adapter = toolsAdapter
            toolsAdapter?.addData(response)
        }
    }

    fun refreshMessageFragments() {
        // Reloads only HomePageMsgFragment instances currently held by the activity's fragment
        // manager; other fragments are left alone.
        supportFragmentManager.fragments.forEach {
            if (it is HomePageMsgFragment) {
                it.reload()
            }
        }
    }

    fun updateNavRedTip() {
        // The "p_s" value falls back to the "n_s" value, which itself defaults to 1, so with
        // neither stored the dot shows; a stored "p_s" of 0 hides it whatever "n_s" holds.
        val navTipStatus = SPUtil.getInt("n_s", 1)
        mToolbar?.setNavRedTipVisible(
            SPUtil.getInt("p_s", navTipStatus) > 0)
    }

    fun refreshCardView() {
        findViewById<MainCardView>(R.id.mainCardView)?.refreshData()
    }

    /**
     * Splits at the first dot: "123.5" gives "123." at 30 sp and "5" at 20 sp; with no dot,
     * indexOf is -1, the first part is empty and the whole text is small.
     */
    private fun buildPriceSpan(price: String): SpannableStringBuilder {
        return SpanUtils()
            .append(price.substring(0, price.indexOf(".") + 1))
            .setFontSize(SizeUtils.px2dp(SizeUtils.sp2px(30f).toFloat()), true)
            .append(price.substring(price.indexOf(".") + 1, price.length))
            .setFontSize(SizeUtils.px2dp(SizeUtils.sp2px(20f).toFloat()), true)
            .create()
    }

    private fun openPointsMall(query: String?) {
        // A null or empty value sends no request, so intents without r_url do nothing here.
        if (query.isNullOrEmpty()) return

        LxHttpUtil.exec(
            IntegralApiManager.getInstance().getIntegralApi().queryIntegralDriverInfo(),
            this@MainActivity,
            false,
            {
                // The mall address comes from the driver info response; an empty one shows a toast
                // and stops.
                val baseUrl = it?.pointsStoreUrl
                if (baseUrl.isNullOrEmpty()) {
                    ToastUtil.show("积分商城地址为空")
                    return@exec
                }
                // Only the "lx_router_code" parameter of the incoming query is carried into the
                // mall URL.
                val finalUrl =
                    RouterUrlHelper.buildUrl(baseUrl, RouterUrlHelper.getParam(query, "lx_router_code"))
                LogUtil.i("new url => ", finalUrl)

                val bundle = Bundle()
                bundle.putString("r_url", finalUrl)
                bundle.putString("r_title", "积分商城")
                // The webview route receives the URL, a fixed title and the JS bridge name as
                // bundle extras.
                bundle.putString("interface_name", "pointsMallBridge")
                JumpUtil.gotoPath(
                    path = "/app/webview",
                    bundle = bundle
                )
            },
            { },
            { })
    }

    //打开消息列表
    fun openMessages(gotoNotification: Boolean = false) {
        val intent = Intent(this, MessagesActivity::class.java)
        //是否跳转到系统消息
        intent.putExtra(MessagesActivity.KEY_GOTO_NOTIFICATION, gotoNotification)
        // Started for result so returning with RESULT_OK can clear the push count and toolbar dot.
        startActivityForResult(intent, REQUEST_CODE_MESSAGES)
    }

    private fun handlePushIntent(intent: Intent) {
        val pushMsgStr = intent.getStringExtra(KEY_MESSAGE_PUSH)
        if (pushMsgStr != null) {
            // A payload that Moshi parses to null is skipped without error.
            MoshiFactory.build().let { moshi ->
                MessageEntityJsonAdapter(moshi).fromJson(pushMsgStr)?.let { entity ->
                    MessagePushHandler.handle(
                        entity,
                        this
                    )
                }
            }
        }

        // Runs for every delivered intent, whether or not a push payload was present.
        openPointsMall(intent.getStringExtra("r_url"))
    }

    override fun onDestroy() {
        // Removes the idle handler in case it never ran, so the queue does not keep a reference to
        // this activity.
        Looper.myQueue().removeIdleHandler(idleHandler)
        mPresenter.destroy(this)
        super.onDestroy()
    }

    override fun getNavigationIcon(): Int = R.drawable.ic_account

    override fun getNavigationListener(): (() -> Unit)? = {
        JumpUtil.gotoPath("/person/center", flags = listOf(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
    }

    override fun getBarTitle(): String? = TitleHelper.getTitle(this)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code leaves the push count and red dot unchanged.
        if (REQUEST_CODE_MESSAGES == requestCode && Activity.RESULT_OK == resultCode) {
            AppDataHolder.getSession().getMessageInfo().setPushMessageCount(0)
            updateToolbarRedTip()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // With a reused instance, later push or mall intents arrive here, not through the first
        // launch.
        intent?.let { handlePushIntent(it) }
    }

    fun showBanner(response: AdsResponse) {
        val adList = response.adList
        // The banner is made visible only for a non-empty list; otherwise its visibility is left
        // as it was.
        if (adList?.isNotEmpty() == true) {
            findViewById<MainBannerView?>(R.id.bannerView)?.visibility = View.VISIBLE
            findViewById<MainBannerView>(R.id.bannerView)?.bindAds(response)
        }
    }

    // 处理 TodaySummary
    fun showTodaySummary(todaySummary: TodaySummary) {
        // 显示订单数量
        findViewById<TextView>(R.id.tv_today_order_count)?.text = "${todaySummary.orderCount}"

        // 处理金额显示
        val bigAmount = (todaySummary.amount ?: BigDecimal.ZERO).setScale(1, BigDecimal.ROUND_HALF_UP)
        val bigTime = (todaySummary.time ?: BigDecimal.ZERO).setScale(1, BigDecimal.ROUND_HALF_UP)
        val amountText = "$bigAmount"
        val timeText = "$bigTime"

        // 显示订单金额
        findViewById<TextView>(R.id.tv_today_order_amount)?.text =
            if (BigDecimal.ZERO.compareTo(BigDecimal(amountText)) == 0) {
                BigDecimal.ZERO.toString()
            } else {
                buildPriceSpan(amountText)
            }

        // 显示在线时长
        findViewById<TextView>(R.id.tv_today_order_time)?.text = buildPriceSpan(timeText)
    }

    //打印启动时间
    private fun logStartTime(isDebug: Boolean) {
        if (isDebug) {
            val hotStartTime = TimeStatUtils.getDuration("hot_start")
            val coldStartTime = TimeStatUtils.coldStartTime
            if (coldStartTime > 0 && hotStartTime > 0) {
                LogUtils.i(
                    "TimeStatUtils", "coldStartTime = "
                            + (coldStartTime + hotStartTime)
                )
            } else if (hotStartTime > 0) {
                LogUtils.i("TimeStatUtils", "hotStartTime = $hotStartTime")
            }
        }
    }

    // 显示消息列表中的第一条消息
    fun showMessageList(response: MessageListResponse?) {
        // Only the first entry is shown; a null response, null list or empty list shows the
        // placeholder.
        showMessage(response?.list?.firstOrNull())
    }

    fun showAdvertisements(response: AdsResponse) {
        val adList = response.adList
        if (adList?.isNotEmpty() == true) {
            // A new dialog is built and shown for each call with a non-empty ad list.
            AdvertisementsDialog(this, adList).show()
        }
    }

    private fun showMessage(message: SystemMessage? = null) {
        if (message != null) {
            // Saved in latestMessage whenever a message is shown; the placeholder branch leaves
            // the old value in place.
            latestMessage = message
            findViewById<TextView>(R.id.tv_message_content)?.text = message.msgContent
            findViewById<TextView>(R.id.tv_message_time)?.text =
                message.msgDate?.let { toFriendlyTime(it) }
            // An unread message shows the item's dot and clears the session's new-message type
            // before refreshing the toolbar dot.
            if (message.isRead) {
                findViewById<ImageView>(R.id.iv_icon_red_tip)?.visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.iv_icon_red_tip)?.visibility = View.VISIBLE
                AppDataHolder.getSession().getMessageInfo().setNewMessageType(false)
                updateToolbarRedTip()
            }
        } else {
            // With no message, the text is reset and the dot hidden.
            findViewById<TextView>(R.id.tv_message_content)?.text = "暂无消息"
            findViewById<TextView>(R.id.tv_message_time)?.text = ""
            findViewById<ImageView>(R.id.iv_icon_red_tip)?.visibility = View.GONE
        }
    }

    private var latestMessage: SystemMessage? = null
}
