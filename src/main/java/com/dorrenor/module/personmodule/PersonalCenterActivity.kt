/*
 * Shows the driver's personal center: name and plate number from the Atlas user entity, a
 * four-column grid of function items, a banner of activities and an audit-status label. initData
 * asks PersonalCenterPresenter for the audit result and the activity list, and updateBanner and
 * showAuditResult are the entry points that fill in the banner and the label. EventBus events
 * rebuild the menu or react to audit changes while the activity is registered between
 * registerListener and onDestroy. Tapping the health-report item goes through
 * CovidReportStatusPresenter, whose callbacks either open the report or show a toast.
 */
package com.dorrenor.module.personmodule

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrano.api.Atlas
import com.fenrano.api.FunctionItem
import com.fenrano.api.Policy
import com.alibaba.android.arouter.launcher.ARouter
import com.fenrano.api.clicks
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.event.UnReadMsgUpdateEvent
import com.torsavio.module.basecommon.response.driver.PersonalActivitiesResponse
import com.ms.banner.holder.BannerViewHolder
import com.dorrenor.module.personmodule.presenter.PersonalCenterPresenter
import com.dorrenor.widget.glide.ImageLoader
import com.dorrenor.widget.toast.ToastUtil
import com.dorrenor.widget.toolbar.CustomToolbar
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.entity.UserInfoAudit
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.covid.gotoReport
import com.bralevex.library.covid.contract.CovidReportStatusContract
import com.bralevex.library.covid.entity.HealthStatusBean
import com.bralevex.library.covid.presenter.CovidReportStatusPresenter
import com.bralevex.library.util.storage.SPUtil

import kotlinx.android.synthetic.main.activity_personal_center.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/person/center")
class PersonalCenterActivity : BaseKoinActivity(), CovidReportStatusContract.View {

    companion object {
        /**
         * Request code for the webview started from the audit flows; onActivityResult reloads the
         * audit result only for this code combined with RESULT_OK.
         */
        const val REQUEST_CODE = 256
    }

    /**
     * Built on first access, which happens in initData; onActivityResult and the menu rebuilds
     * reuse the same instance.
     */
    private val mPresenter: PersonalCenterPresenter by lazy {
        PersonalCenterPresenter(this, getApi())
    }

    /**
     * Receives this activity as its View, so queryStatusSuccess and queryStatusError below get its
     * results; it is created only when the health-report item is first tapped.
     */
    private val covidPresenter: CovidReportStatusPresenter by lazy {
        CovidReportStatusPresenter(this)
    }

    /**
     * Stays null until initFunctionList runs; the event handler and notifyFunctionsChanged use
     * safe calls, so they do nothing before then.
     */
    private var functionAdapter: FunctionAdapter? = null

    /**
     * Last audit status seen from an event or a click, -1 until either one sets it.
     */
    private var auditStatus: Int = -1

    override fun getLayoutId() = R.layout.activity_personal_center

    override fun initView() {
        Policy.setBarColors(
            this,
            ContextCompat.getColor(this, R.color.color_FAFBFE),
            ContextCompat.getColor(this, R.color.white)
        )
        iv_navigation_icon.clicks {
            finish()
        }
    }

    override fun registerListener() {
        // Paired with the unregister in onDestroy; both onEvent handlers are delivered on the main
        // thread.
        EventBus.getDefault().register(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Both presenter loads are started before the local views are filled.
        mPresenter.loadAuditResult()
        mPresenter.loadActivityList()
        fillDriverInfo()
        initFunctionList()
    }

    override fun getToolbar(): CustomToolbar? = null

    override fun dealIntent(intent: Intent) {

    }

    private fun fillDriverInfo() {
        val driverInfo = Atlas.getInstance().getUserEntity()
        txt_driver_name.text = driverInfo.name

        txt_driver_num.text = driverInfo.carNo
    }

    private fun initFunctionList() {
        val functions = mPresenter.buildMenuItems()
        rvFunctions.layoutManager = GridLayoutManager(this, 4)
        functionAdapter = FunctionAdapter()
        functionAdapter?.setNewData(functions)
        // Looks the item up again by position in the adapter's current data, so a list replaced by
        // onEvent is still indexed correctly.
        functionAdapter?.setOnItemClickListener { adapter, view, position ->
            val function = functionAdapter?.data?.get(position)
            // Items with a null path do nothing on tap. The badge check below still runs for them.
            function?.path?.let { path ->
                if (getString(R.string.str_health_report)== function.name){
                    covidPresenter.queryHealthReportStatus()
                }else{
                    JumpUtil.gotoPath(path, pathValue = function.pathValue)
                }

            }
            // The flag defaults to true, so only the first tap on the health-report item clears
            // it. After that, only this one row is rebound without its badge.
            if (getString(R.string.str_health_report)== function?.name&& SPUtil.getBoolean("PROMPT_HEALTH_REPORT",true)){
                SPUtil.putBoolean("PROMPT_HEALTH_REPORT",false)
                function.showBadge = false
                functionAdapter?.notifyItemChanged(position)
            }
        }
        rvFunctions.adapter = functionAdapter
    }

    /**
     * Rebinds every row, for callers that changed the items in place.
     */
    fun notifyFunctionsChanged() = functionAdapter?.notifyDataSetChanged()

    fun updateBanner(list: List<PersonalActivitiesResponse>) {
        showBanner(list)
    }

    private fun showBanner(activities: List<PersonalActivitiesResponse>) {
        // Each page is cast back to PersonalActivitiesResponse. Null pages and a null jumpUrl are
        // ignored.
        banner.setOnBannerClickListener { data: List<*>, position: Int ->
            data[position]?.let {
                it as PersonalActivitiesResponse
                it.jumpUrl?.let {
                    JumpUtil.gotoWebview(it)
                }
            }
        }
        // Pages advance every 5000 ms, and BannerImageHolder builds each page.
        banner.setPages(activities, BannerImageHolder()).setDelayTime(5000).start()
    }

    override fun onStart() {
        super.onStart()
        // Auto-play resumes only on a banner that is prepared and stopped, which avoids starting
        // it twice after onStop.
        if (banner != null && banner.isPrepare && !banner.isStart) {
            banner.startAutoPlay()
        }
    }

    override fun onStop() {
        super.onStop()
        if (banner != null && banner.isPrepare && banner.isStart) {
            banner.stopAutoPlay()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            mPresenter.loadAuditResult()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UnReadMsgUpdateEvent) {
        // Replaces the whole list with freshly built items, so a badge cleared by a tap shows
        // whatever buildMenuItems now returns.
        functionAdapter?.setNewData(mPresenter.buildMenuItems())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserInfoAudit) {
        auditStatus = event.status
        // Status 2 closes the screen. Statuses 3 and 4 open the audit screen without data and
        // then, if completeInfo is configured, the webview on top of it. Any other status only
        // updates auditStatus.
        when (event.status) {
            2 -> finish()
            3, 4 -> {
                UserDataAuditStatusActivity.launch(this, null)
                CommonCacheModel.getInstance().commonConfig.completeInfo?.let {
                    ARouter.getInstance().build("/app/webview").withString("url", it).navigation(this, REQUEST_CODE)
                }
            }
        }
    }

    fun showAuditResult(result: UserInfoAudit) {
        // Both views get a new listener on each call, so a click always uses the most recent
        // result.
        audit_hint.setOnClickListener {
            handleAuditClick(result)
        }
        user_info.setOnClickListener {
            handleAuditClick(result)
        }
        // Status 1 and 4 show the hint and a red label, 2 shows orange and 3 shows green. Any
        // other value hides both views.
        when (result.status) {
            1, 4 -> {
                audit_hint.visibility = View.VISIBLE
                user_info_audit.text = "\u8d44\u6599\u5f85\u5b8c\u5584"
                user_info_audit.setTextColor(resources.getColor(R.color.color_FF3B30))
                user_info_audit.visibility = View.VISIBLE
            }
            2 -> {
                user_info_audit.setTextColor(resources.getColor(R.color.color_FF8207))
                audit_hint.visibility = View.GONE
                user_info_audit.text = "\u8d44\u6599\u5ba1\u6838\u4e2d"
                user_info_audit.visibility = View.VISIBLE
            }
            3 -> {
                user_info_audit.setTextColor(resources.getColor(R.color.text_green))
                audit_hint.visibility = View.GONE
                user_info_audit.text = "\u8d44\u6599\u5df2\u5b8c\u5584"
                user_info_audit.visibility = View.VISIBLE
            }
            else -> {
                audit_hint.visibility = View.GONE
                user_info_audit.visibility = View.GONE
            }
        }
    }

    private fun handleAuditClick(audit: UserInfoAudit) {
        auditStatus = audit.status
        // While the driver is online, every status is blocked with a toast. Otherwise, any status
        // other than 1 opens the audit screen with this result.
        if (Atlas.getInstance().getWorkStatus() == UserEntity.WorkStatus.ONLINE) {
            ToastUtil.showWithContext(this, "\u8bf7\u6536\u8f66\u540e\u5728\u5b8c\u5584\u8d44\u6599")
        } else if (audit.status != 1) {
            UserDataAuditStatusActivity.launch(this, audit)
        } else {
            // For status 1, the audit screen opens without data, and the completeInfo webview is
            // started for a result that comes back through onActivityResult.
            UserDataAuditStatusActivity.launch(this, null)
            CommonCacheModel.getInstance().commonConfig.completeInfo?.let {
                ARouter.getInstance().build("/app/webview").withString("url", it).navigation(this, REQUEST_CODE)
            }
        }
    }

    class FunctionAdapter : BaseQuickAdapter<FunctionItem<Int>, BaseViewHolder>(R.layout.item_route) {
        override fun convert(helper: BaseViewHolder, item: FunctionItem<Int>?) {
            // A null item falls back to icon -1 and a hidden badge. setGone shows the badge only
            // when showBadge is true.
            helper.setImageResource(R.id.img_function_logo, item?.icon ?: -1)
                .setText(R.id.txt_function_name, item?.name)
                .setGone(R.id.badge, item?.showBadge ?: false)
        }
    }

    inner class BannerImageHolder : BannerViewHolder<PersonalActivitiesResponse> {
        /**
         * Set by createView and read by onBind, so onBind uses the view created by this holder's
         * latest createView call.
         */
        private var pictureView: ImageView? = null
        override fun createView(context: Context?): View {
            // Inflated without a parent, leaving the banner to attach it.
            val view = LayoutInflater.from(context).inflate(R.layout.item_activities, null)
            pictureView = view?.findViewById<ImageView>(R.id.iv_picture)
            return view
        }

        override fun onBind(context: Context?, position: Int, data: PersonalActivitiesResponse?) {
            data?.let {
                // Nothing is loaded when either the data or the view is missing, and the picture
                // is always loaded blurred.
                pictureView?.let { picture ->
                    ImageLoader.loadBlurred(picture, it.pictureUrl)
                }
            }
        }
    }

    override fun queryStatusSuccess(data: HealthStatusBean?) {
        // A null response passes a null status, and a missing brandName falls back to a single
        // space.
        JumpUtil.gotoReport(data?.status,
            CommonCacheModel.getInstance().commonConfig.brandName?:" ")
    }

    override fun queryStatusError(msg: String?) {
        // A null error message shows nothing.
        msg?.let {
            ToastUtil.show(it)
        }
    }
}
