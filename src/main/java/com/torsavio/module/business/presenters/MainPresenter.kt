/*
 * Runs the main screen of a driver's work session. It binds a MainActivity to a
 * HandleWorkViewModel, starts location, TCP, speech and audio services, and turns EventBus events
 * and view-model LiveData into updates of the shared DriverStatusManager state and the activity's
 * views. attach has to run first: it stores the view model, fires the initial HTTP loads and
 * registers for events on an executor, and destroy undoes that setup. resumeMainPage restores
 * either the work status or the current order from the server, and those callbacks also release a
 * thread parked in checkAppUpdate through a wait/notify handshake on mLock. One orderDialog field
 * is shared by the order-restore prompt and cancel handling, so only one prompt shows at a time.
 */
package com.torsavio.module.business.presenters

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import androidx.annotation.GuardedBy
import androidx.lifecycle.lifecycleScope
import com.fenrano.api.DriverOrderMapper
import com.fenrano.api.DriverStatusManager
import com.fenrano.api.LocationPermissionHelper
import com.fenrano.api.PushSoundHelper
import com.fenrano.api.VoiceBroadcastManager
import com.fenrano.api.digitsToChinese
import com.fenrano.api.nullToEmpty
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.config.ConfigHelper
import com.torsavio.module.basecommon.config.NavSettingConfig
import com.torsavio.module.basecommon.config.NavType
import com.torsavio.module.basecommon.constant.Constant
import com.torsavio.module.basecommon.entity.MessageEntity
import com.torsavio.module.basecommon.event.GetuiClientIdEvent
import com.torsavio.module.basecommon.event.HomePageDataEvent
import com.torsavio.module.basecommon.event.MainAction
import com.torsavio.module.basecommon.event.OrderCancelledEvent
import com.torsavio.module.basecommon.event.OrderCancelledProcessingEvent
import com.torsavio.module.basecommon.event.SystemMsgEvent
import com.torsavio.module.basecommon.event.TcpBindSuccessEvent
import com.torsavio.module.basecommon.event.UnReadMsgUpdateEvent
import com.torsavio.module.basecommon.request.UpdateDriverClientRequest
import com.torsavio.module.basecommon.response.driver.DriverProtocolResponse
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.torsavio.module.basecommon.service.AudioSessionManager
import com.torsavio.module.basecommon.tasks.AudioRecorderMonitor
import com.torsavio.module.basecommon.tcp.TcpUtil
import com.torsavio.module.basecommon.utils.location.LocationHelper
import com.torsavio.module.business.R
import com.torsavio.module.business.service.CheckOrderStatusIntentService
import com.torsavio.module.business.service.ForegroundService
import com.torsavio.module.business.toptip.AppLifecycleMonitor
import com.torsavio.module.business.toptip.TopTipManager
import com.torsavio.module.business.ui.activity.MainActivity
import com.torsavio.module.business.ui.activity.SecureProtocolActivity
import com.torsavio.module.business.ui.window.WindowManagerHelper
import com.torsavio.module.business.viewmodel.HandleWorkViewModel
import com.dorrenor.widget.toast.showErrorToast
import com.dorrenor.widget.toast.showToast
import com.bralevex.library.appupdate.AppUpdate
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.cache.BuildInfoCacheModel
import com.bralevex.library.baselibrary.config.EnvConfigManager
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.event.NoticeDriveEvent
import com.bralevex.library.baselibrary.http.LxHttpUtil
import com.bralevex.library.baselibrary.log.ErrorCheckUtil
import com.bralevex.library.baselibrary.utils.GlobalTool
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.log.LogUtil
import com.bralevex.library.recoder.AudioRecorderManager
import com.bralevex.library.tts.SpeechManager
import com.bralevex.library.tts.config.Scene
import com.bralevex.library.tts.config.TtsConfig
import com.bralevex.library.util.app.ActivityLifecycleManager
import com.bralevex.library.util.concurrent.GlobalExecutor
import com.bralevex.library.util.storage.SPUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainPresenter(var activity: MainActivity, val api:LxApi) {
    companion object {
        private var TAG = "MainPresenter"
    }


    /**
     * Set only by observeViewModel; until attach runs, every viewModel?. call here does nothing.
     */
    private var viewModel: HandleWorkViewModel? = null

    /**
     * The restore prompt now open, if any. showOrderInService won't open a second one while it
     * shows, orderCancelled dismisses it, and the fetch callbacks run their plain permission check
     * only while it is null.
     */
    private var orderDialog: AlertDialog? = null

    private var inBackground = false

    /**
     * Monitor for the handshake in which checkAppUpdate waits and notifyAppUpdate wakes it.
     */
    private val mLock = Object()

    /**
     * Read and written only inside the block checkAppUpdate posts to the UI thread.
     */
    private var isFirstCheckUpdate = true

    /**
     * Cleared by uploadAudio; once cleared, ensureAudioUploaded only refreshes STS.
     */
    private var isFirstUploadAudio = true

    /**
     * Work begins only from the permission-grant callback; ACTION_START calls this with useTts
     * left false.
     */
    fun startWork(activity: MainActivity, useTts: Boolean = false) {
        LocationPermissionHelper.requestLocationPermissions(activity, true) {
            viewModel?.beginWork(activity, true, true, useTts)
        }
    }


    /**
     * Waits three seconds on the activity's lifecycleScope before reading the city code, and stops
     * with no retry if the driver state still has no location. The coroutine is cancelled if the
     * activity is destroyed during the delay.
     */
    private fun queryNavigationEnableState() {
        activity.lifecycleScope.launch {
            delay(3000L)
            val cityCode = DriverStatusManager.getDriverState().getLocation()?.cityCode
            if (cityCode == null) {
                return@launch
            }
            LxHttpUtil.exec(api.queryNavigationEnableState(cityCode),activity, {
                if (it == null) return@exec
                // Only an explicit false changes anything; null or true leaves the saved setting
                // alone. When no config was stored, a default NavSettingConfig() is saved.
                if (it.otherNevigationSwitchEnable == false) {
                    val navSettingConfig =
                         SPUtil.getObject(Constant.StorageKeys.navSettingConfig, NavSettingConfig::class.java)
                    navSettingConfig?.navType = NavType.INSIDE
                    SPUtil.saveObject(Constant.StorageKeys.navSettingConfig, navSettingConfig ?: NavSettingConfig())
                }
            }, {}, {})
        }
    }


    /**
     * Delegates to the view model's stopWork, passing resumeStartTTSFlag through; ACTION_STOP
     * passes false.
     */
    fun refreshWork(activity: MainActivity, resumeStartTTSFlag: Boolean = true) {
        viewModel?.stopWork(activity, resumeStartTTSFlag)
    }


    /**
     * observeViewModel must come before loadDriverInfo, because it is what stores the view model
     * into this.viewModel. The HTTP loads after it run independently, and registerEvents goes to
     * an executor so the foreground service, EventBus registration and TTS init run off the
     * calling thread.
     */
    fun attach(activity: MainActivity, viewModel: HandleWorkViewModel) {
        LocationHelper.getInstance().startLocation()
        observeViewModel(viewModel)
        this.viewModel?.loadDriverInfo(activity)
        loadTools(activity)
        getAds()
        queryNavigationEnableState()
        fetchHealthReportRule()
        TcpUtil.getInstance().bind(activity)
        AudioRecorderMonitor.init(api, activity)

        // 异步注册其他
        GlobalTool.getExecutor(TAG).submit {
            registerEvents(activity)
        }
    }

    private fun registerEvents(activity: MainActivity) {
        ForegroundService.start(activity)
        VoiceBroadcastManager.start()
        // All subscribers here use ThreadMode.MAIN, so events still arrive on the main thread
        // although registration runs on an executor. Registering also replays a sticky
        // GetuiClientIdEvent to getuiClientId.
        EventBus.getDefault().register(this)
        // AudioSessionManager is shared, so it is registered only when absent; EventBus throws if
        // the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(AudioSessionManager)) {
            EventBus.getDefault().register(AudioSessionManager)
        }
        initTts(activity)
    }





    /**
     * A null response counts as disabled and sets the rule to null.
     */
    private fun fetchHealthReportRule() {
        LxHttpUtil.exec(api.queryHealthReportRule(),activity, {
            DriverStatusManager.getDriverState().setHealthReportEnabled(it?.enable == true)
            DriverStatusManager.getDriverState().setHealthReportRule(it?.rule)
        }, {}, {})
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun noticeDrive(event: NoticeDriveEvent) {
        // Any NoticeDriveEvent restarts work through the permission gate.
        reloadWork(activity)
    }

    private fun reloadWork(activity: MainActivity) {
        LocationPermissionHelper.requestLocationPermissions(activity, true) {
            // Same gate as startWork, but beginWork gets false as its first and last flags.
            viewModel?.beginWork(activity, false, true, false)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun getuiClientId(event: GetuiClientIdEvent) {
        if (event.clientId != null) {

            // A sticky event is replayed on register, so the id gets uploaded even if it was posted
            // earlier.
            LxHttpUtil.exec(api.updateDriverClientId(UpdateDriverClientRequest(event.clientId))
                ,activity, {}, {}, {})
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun homePageDataReceiver(event: HomePageDataEvent) {
        // The event's content is unused; each event just triggers a fresh summary request.
        fetchTodaySummary()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageReceived(messageEntity: MessageEntity) {
        this.activity.refreshMessageFragments()
        DriverStatusManager.getDriverState().getMessageState().setNewMessageType(true)
        activity.updateToolbarRedTip()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveFront(event: AppLifecycleMonitor.FrontBackstageEvent) {
        // Going to the foreground stops the push sound, hides the overlay window and clears the
        // Navigation-scene barrier. Going to the background speaks a tip only for ONLINE or
        // ON_SERVICE, and shows the overlay window for every status.
        if (event.isFront) {
            LogUtil.i(TAG, "app从后台切到前台")
            inBackground = false
            PushSoundHelper.stop()
            WindowManagerHelper.hide(this.activity)
            SpeechManager.clearBarrierForScene(Scene.Navigation)
        } else {
            LogUtil.i(TAG, "app从前台切到后台")
            inBackground = true
            when (DriverStatusManager.getDriverState().getWorkStatus()) {
                UserEntity.WorkStatus.ONLINE -> {
                    val onlineTips = BaseApplication.appContext
                        .getString(R.string.str_switch_to_background_online_tips)
                    SpeechManager.speak(onlineTips, Scene.Application)
                }

                UserEntity.WorkStatus.ON_SERVICE -> {
                    val onServiceTips = BaseApplication.appContext
                        .getString(R.string.str_switch_to_background_on_service_tips)
                    SpeechManager.speak(onServiceTips, Scene.Application)
                }

                else -> {}
            }
            WindowManagerHelper.show(this.activity)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMainAction(event: MainAction) {
        // ACTION_STOP and ACTION_START_DIRECTLY both refresh the card view first. The first then
        // stops work without resuming TTS; the second restarts it through the permission gate.
        when (event.action) {
            MainAction.Action.ACTION_START -> {
                startWork(activity)
            }

            MainAction.Action.ACTION_STOP -> {
                releaseActivity()
                refreshWork(activity, false)
            }

            MainAction.Action.ACTION_START_DIRECTLY -> {
                releaseActivity()
                reloadWork(activity)
            }

            else -> {}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnReadMsgUpdate(event: UnReadMsgUpdateEvent) {
        activity.updateNavRedTip()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun orderCancelled(event: OrderCancelledEvent) {
        // Acts only on statuses outside 1 to 4, and only when the event's order number equals the
        // current order's; with no current order nothing happens.
        if (!isOrderStatusActive(event.orderStatus)) {
            DriverStatusManager.getDriverState().getCurrentOrder()?.let { orderEntity ->
                if (orderEntity.orderNo == event.orderNo) {
                    // The order is cleared before the processing event is posted. Posting from the
                    // main thread to MAIN subscribers runs them at once, so they already see no
                    // current order.
                    DriverStatusManager.getDriverState().clearCurrentOrder()
                    EventBus.getDefault().post(
                        OrderCancelledProcessingEvent(
                            event.orderNo,
                            event.message,
                            event.orderStatus
                        )
                    )
                    orderDialog?.let { dialog ->
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                    orderDialog = null
                    DriverStatusManager.getDriverState().reset()

                    event.message?.let { msg ->
                        val spoken = if (msg.matches(Regex("尾号\\d{4}.*"))) digitsToChinese(msg) else msg
                        SpeechManager.speak(spoken, Scene.Push, 5)
                    }

                    // Work restarts only when MainActivity is on top of the activity stack; with
                    // another screen in front, the cancel is handled but work is not restarted.
                    if (ActivityLifecycleManager.getActivityStack()
                            .peek()?.javaClass==MainActivity::class.java
                    ) {
                        reloadWork(activity)
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun systemMsgReceiver(event: SystemMsgEvent) {
        loadMessages(activity)
        activity.refreshMessageFragments()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tcpBindSuccess(event: TcpBindSuccessEvent) {
        // Each successful TCP bind starts an order-status check.
        CheckOrderStatusIntentService.startCheck()
    }

    fun resumeMainPage() {
        // An UNKNOWN_PASSIVE status is fetched from the server; any other status skips that and
        // fetches only the current order. Most outcomes of either request call notifyAppUpdate,
        // which releases a pending checkAppUpdate.
        if (DriverStatusManager.getDriverState().getWorkStatus() == UserEntity.WorkStatus.UNKNOWN_PASSIVE) {
            getDriverWorkStatus(activity)
        } else {
            getCurrentOrders(activity)
        }
        loadMessages(activity)
        activity.refreshMessageFragments()

        ActivityLifecycleManager.clearStackExcept(listOf(MainActivity::class.java))
    }

    private fun releaseActivity() {
        activity.refreshCardView()
    }

    private fun initTts(activity: MainActivity) {
        val config = TtsConfig(
            BuildInfoCacheModel.getInstance().getBuildInfo("TTS_APP_ID"),
            BuildInfoCacheModel.getInstance().getBuildInfo("TTS_APP_KEY"),
            BuildInfoCacheModel.getInstance().getBuildInfo("TTS_APP_SECRET"),
            BuildInfoCacheModel.getInstance().getBuildInfo("TTS_SN"),
            false
        )

        // The lambda passed to init shows an error toast.
        SpeechManager.init(activity, config) {
            "语音播放功能异常，请重启APP重试".showErrorToast()
        }
    }


    fun fetchTodaySummary() {
        LxHttpUtil.exec(api.getTodaySummary(),activity, {
            if (it != null) {
                activity.showTodaySummary(it)
            }
        }, {}, {})
    }

    /**
     * 1, 2, 3 and 4 count as active; anything else, null included, does not. E.g. 4 gives true,
     * and 9, the default getDriverWorkStatus uses for a null orderStatus, gives false.
     */
    private fun isOrderStatusActive(status: Int?): Boolean = when (status) {
        1, 2, 3, 4 -> true
        else -> false
    }


    fun loadMessages(activity: MainActivity) {
        val page = 1
        val limit = 1
        // Page 1 with limit 1 asks for just the first entry; the response, null included, goes
        // straight to showMessageList.
        LxHttpUtil.exec(api.getMessageList(page, limit),activity, {
            activity.showMessageList(it)
        }, {}, {})
    }


    fun loadTools(activity: MainActivity) {
        LxHttpUtil.exec(api.queryTools(),activity, {
            if (it != null) {
                activity.showTools(it)
            }
        }, {}, {})
    }

    /**
     * Object.notify wakes one thread waiting on mLock. With none waiting it has no effect, so a
     * checkAppUpdate started afterwards waits for the next call. from is only recorded through
     * ErrorCheckUtil.
     */
    @GuardedBy("mLock")
    private fun notifyAppUpdate(from: String) {
        synchronized(mLock) {
            ErrorCheckUtil.check("$TAG-notifyAppUpdate", from)
            mLock.notify()
        }
    }

    /**
     * Clears the first-upload flag before the upload starts.
     */
    private fun uploadAudio(audioFiles: List<String>) {
        isFirstUploadAudio = false
        AudioRecorderManager.getInstance().uploadAllAudio(audioFiles)
    }

    /**
     * Parks an executor thread on mLock until notifyAppUpdate runs, then posts the check to the UI
     * thread. The first check, when AppUpdate has no info yet, is a full checkUpdate. Every later
     * check, or a first one with info already present, only calls checkForceUpdate.
     */
    fun checkAppUpdate() {
        GlobalExecutor.getCPUExecutor(TAG).submit {
            synchronized(mLock) {
                ErrorCheckUtil.check("$TAG-checkAppUpdate", "before mLock.wait")
                mLock.wait()
                ErrorCheckUtil.check("$TAG-checkAppUpdate", "after mLock.wait")
                activity.runOnUiThread {
                    val appUpdate = AppUpdate
                        .instance()

                    if (isFirstCheckUpdate && appUpdate.getAppUpdateInfo() == null) {
                        appUpdate.checkUpdate(activity, false)
                        isFirstCheckUpdate = false
                    } else {
                        appUpdate.checkForceUpdate(activity, false)
                    }
                }
            }
        }
    }

    /**
     * Undoes attach and registerEvents. It unbinds TCP, stops voice, speech, location and the
     * foreground service, releases driver state and unregisters from EventBus. It also resets the
     * static HandleWorkViewModel.protocolGranted and destroys GlobalExecutor.
     */
    fun destroy(context: Context) {
        TcpUtil.getInstance().unbind(context)
        VoiceBroadcastManager.stop()
        SpeechManager.stop()
        SpeechManager.release()
        LocationHelper.getInstance().stop()
        TopTipManager.getInstance().hide()
        ForegroundService.stop(context)
        DriverStatusManager.getDriverState().release()
        EventBus.getDefault().unregister(this)
        if (EventBus.getDefault().isRegistered(AudioSessionManager)) {
            EventBus.getDefault().unregister(AudioSessionManager)
        }
        WindowManagerHelper.hide(context)
        HandleWorkViewModel.protocolGranted = false
        GlobalExecutor.destroy()
        AudioRecorderMonitor.release()
    }


    private fun getAds() {

        // Argument 3 is requested at once and argument 2 after 1.5 s on the lifecycleScope, so the
        // second request is dropped if the activity is destroyed first.
        LxHttpUtil.exec(api.getAds(3),activity, {
            if (it != null) {
                UmengUtil.stat(R.string.umeng_get_banner)
                activity.showBanner(it)
            }
        }, {}, {})
        activity.lifecycleScope.launch {
            delay(1500)
            LxHttpUtil.exec(api.getAds(2),activity, {
                if (it != null) {
                    activity.showAdvertisements(it)
                }
            }, {}, {})
        }

    }

    /**
     * Writes a status into DriverStatusManager. ON_SERVICE does nothing without an order, and the
     * callers here pass none, so for them only ONLINE and OFFLINE take effect.
     */
    private fun applyWorkStatus(status: UserEntity.WorkStatus, order: OrderEntity? = null) {
        when (status) {
            UserEntity.WorkStatus.ONLINE -> {
                DriverStatusManager.getDriverState().setOnline()
            }

            UserEntity.WorkStatus.OFFLINE -> {
                DriverStatusManager.getDriverState().setOffline()
            }

            UserEntity.WorkStatus.ON_SERVICE -> {
                if (order != null) {
                    DriverStatusManager.getDriverState().setCurrentOrder(order)
                }
            }

            else -> {}
        }
    }

    /**
     * Each LiveData is observed with the activity as owner, so observers stop when it is
     * destroyed; a null LiveData field is skipped.
     */
    private fun observeViewModel(viewModel: HandleWorkViewModel) {
        this.viewModel = viewModel
        viewModel.orderData?.observe(activity) {
            it?.let { order -> showOrderInService(activity, order) }
        }
        viewModel.ttsFlag?.observe(activity) {
            activity.updateWorkStatus()
        }
        viewModel.resultData?.observe(activity) {
            // Every result clears the work status and refreshes the status view before the toast
            // decision.
            DriverStatusManager.getDriverState().clearWorkStatus()
            activity.updateWorkStatus()
            when (it?.code) {
                // these codes show no toast
                102006, 102007, 102008 -> {
                }

                else -> it?.msg?.showToast()
            }
        }
        viewModel.stopWorkData?.observe(activity) {
            activity.updateWorkStatus()
        }
        viewModel.messageData?.observe(activity) {
            it.showToast()
        }

        viewModel.protocolData?.observe(activity) { protocol ->
            val param = hashMapOf<String, DriverProtocolResponse>(
                SecureProtocolActivity.EXTRA_SECURE_PROTOCOL to protocol
            )

            // Opens the secure-protocol screen by route path, with the protocol under
            // SecureProtocolActivity's extra key.
            JumpUtil.gotoPath(
                pathKey = "/app/secure_protocol",
                pathCallback = param
            )
        }
    }

    private fun showOrderInService(activity: MainActivity, order: OrderEntity) {
        // Returns early while the activity is going away or a prompt is already showing, so
        // repeated order emissions give one prompt.
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        if(orderDialog!=null&&orderDialog!!.isShowing){
            return
        }
        AlertDialog.Builder(activity).let { builder ->
            builder.setMessage(activity.getString(R.string.str_restore_on_service))
            builder.setPositiveButton(activity.getString(R.string.btn_confirm), null)
            // Back press and outside taps can't close it, so the driver has to go through the
            // button.
            builder.setCancelable(false)
            builder.create().also { dialog ->
                orderDialog = dialog
                dialog.show()

                // Buttons exist only after show(), so the listener is set here. Replacing the
                // button's own click handler keeps a click from dismissing the dialog by itself.
                orderDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
                    // Dismissal and navigation wait for the permission-check callback. orderDialog
                    // is nulled afterwards so a later order can prompt again.
                    LocationPermissionHelper.checkLocationPermission(activity) {
                        orderDialog?.dismiss()
                        val extraBundle = Bundle().apply {
                            putString("ORDER_NO_EXTRA", order.orderNo)
                        }
                        JumpUtil.gotoPath(
                            pathKey = "/order/operation",
                            extras = extraBundle
                        )

                        orderDialog = null
                    }
                }
            }
        }

    }

    /**
     * The first call uploads. When no OSS bucket name is configured yet, STS is refreshed first
     * and the upload runs in its callback; later calls only refresh STS.
     */
    private fun ensureAudioUploaded(listExcept: List<String>) {
        if (isFirstUploadAudio) {
            if (EnvConfigManager.getOssBucketName().isEmpty()) {
                ConfigHelper.updateSts { uploadAudio(listExcept) }
            } else {
                uploadAudio(listExcept)
            }
        } else {
            ConfigHelper.updateSts()
        }
    }

    private fun getCurrentOrders(activity: MainActivity) {

        ErrorCheckUtil.check("$TAG-getCurrentOrders", "start")

        LxHttpUtil.exec(api.currentOrders(),
            activity, {
                // Passes an empty list when there is no order number, otherwise a one-item list;
                // e.g. orderNo "A1" gives listOf("A1").
                ensureAudioUploaded(if (it?.orderNo.isNullOrEmpty()) emptyList() else listOf(it?.orderNo.nullToEmpty()))
                // A response with an empty orderNo is treated as "no current order", as a null one is.
                if (null != it && it.orderNo.isNotEmpty()) {
                    DriverStatusManager.getDriverState().setCurrentOrder(it)
                    showOrderInService(activity, it)
                } else {
                    // With no order the update check is released and the stored status is applied
                    // again.
                    notifyAppUpdate("getCurrentOrders empty")
                    applyWorkStatus(DriverStatusManager.getDriverState().getWorkStatus())
                }
                // The plain check runs only when no prompt is open; the prompt does its own check
                // on confirm.
                if (orderDialog == null) {
                    LocationPermissionHelper.checkLocationPermission(activity)
                }

            },
            {
                // Both error callbacks release the update check, run the permission check whether
                // or not a prompt is open, refresh STS and apply the stored status again.
                notifyAppUpdate("getCurrentOrders httpError")
                LocationPermissionHelper.checkLocationPermission(activity)
                ConfigHelper.updateSts()
                applyWorkStatus(DriverStatusManager.getDriverState().getWorkStatus())
            },
            {
                LocationPermissionHelper.checkLocationPermission(activity)
                notifyAppUpdate("getCurrentOrders apiError")
                ConfigHelper.updateSts()
                applyWorkStatus(DriverStatusManager.getDriverState().getWorkStatus())
            })
    }

    private fun getDriverWorkStatus(activity: MainActivity) {
        ErrorCheckUtil.check("$TAG-getDriverWorkStatus", "start")

        LxHttpUtil.exec(api.queryDriverWorkStatus(),
            activity, {
                // Unlike getCurrentOrders, this always passes a one-item list, holding an empty
                // string when there is no order number.
                ensureAudioUploaded(listOf(it?.orderNo.nullToEmpty()))
                if (null != it) {
                    // Status 2 skips notifyAppUpdate, so a waiting checkAppUpdate stays parked
                    // after such a response.
                    if (it.status != 2) {
                        notifyAppUpdate("getDriverWorkStatus success")
                    }
                    when (it.status) {
                        //在线
                        1 -> {
                            DriverStatusManager.getDriverState().setOnline()
                        }
                        //离线
                        0 -> {
                            DriverStatusManager.getDriverState().setOffline()
                        }
                        //开单
                        2 -> {
                            if (isOrderStatusActive(it.orderStatus)) {
                                val order = DriverOrderMapper.toOrderEntity(it)
                                DriverStatusManager.getDriverState().setCurrentOrder(order)
                                showOrderInService(activity, order)
                            } else {
                                // An inactive order is routed through orderCancelled with no
                                // message, so nothing is spoken. orderCancelled still acts only if
                                // this orderNo matches the current order.
                                EventBus.getDefault().post(OrderCancelledEvent(it.orderNo, null, it.orderStatus ?: 9))
                            }
                        }
                    }
                } else {
                    notifyAppUpdate("getDriverWorkStatus empty")
                    // A null body clears the stored status instead of applying one.
                    DriverStatusManager.getDriverState().clearWorkStatus()
                }
                if (orderDialog == null) {
                    LocationPermissionHelper.checkLocationPermission(activity)
                }
                activity.updateWorkStatus()
            },
            {
                LocationPermissionHelper.checkLocationPermission(activity)
                notifyAppUpdate("getDriverWorkStatus httpError")
                ConfigHelper.updateSts()
                // Unlike getCurrentOrders, both error paths clear the work status rather than
                // applying it again.
                DriverStatusManager.getDriverState().clearWorkStatus()
                activity.updateWorkStatus()
            },
            {
                LocationPermissionHelper.checkLocationPermission(activity)
                notifyAppUpdate("getDriverWorkStatus apiError")
                ConfigHelper.updateSts()
                DriverStatusManager.getDriverState().clearWorkStatus()
                activity.updateWorkStatus()
            })
    }
}
