/*
 * Builds the personal-center banner and menu lists and loads the activity list and audit result
 * into the PersonalCenterActivity it holds. Each entry pairs a route with a label or image, an
 * icon, a dot flag and an optional Bundle. The web-view entries take their url from the shared
 * CommonCacheModel config.
 */
package com.dorrenor.module.personmodule.presenter

import android.os.Bundle
import com.fenrano.api.HealthReportChecker
import com.fenrano.api.MenuItem
import com.torsavio.module.basecommon.LxApi
import com.dorrenor.module.personmodule.PersonalCenterActivity
import com.dorrenor.module.personmodule.R
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.util.storage.SPUtil

class PersonalCenterPresenter(private val ctx: PersonalCenterActivity, val api: LxApi) {

    /**
     * create the banner list holding the invite banner.
     */
    fun buildBanners(): List<MenuItem<Int>> {
        val bannerInvite = R.drawable.iv_banner_invite
        val bundle = Bundle()
        bundle.putString("url", CommonCacheModel.getInstance().commonConfig.inviteUrl)
        return arrayListOf<MenuItem<Int>>().apply {
            add(MenuItem("/app/webview", bannerInvite, bundle = bundle))
        }
    }

    fun buildMenuItems(): List<MenuItem<Int>> {
        // p_s falls back to the n_s value, which itself defaults to 1. With neither key stored,
        // personalMessage is 1 and the setting item shows a dot. With n_s stored as 0 and no p_s,
        // it is 0 and there is no dot.
        val hasMessage = SPUtil.getInt("n_s", 1)
        val personalMessage = SPUtil.getInt("p_s", hasMessage)
        return arrayListOf<MenuItem<Int>>().apply {
            val journey = ctx.getString(R.string.str_journey)
            add(MenuItem("/order/list", journey, R.drawable.ic_route_list))
            val wallet = ctx.getString(R.string.str_wallet)
            add(MenuItem("/person/wallethome", wallet, R.drawable.ic_wallet))

            val help = ctx.getString(R.string.str_help_center)
            val bundle = Bundle()
            bundle.putString("url", CommonCacheModel.getInstance().commonConfig.helpCenterUrl)
            add(MenuItem("/app/webview", help, R.drawable.ic_help, false, bundle))

            val setting = ctx.getString(R.string.str_setting)
            add(MenuItem("/person/setting", setting, R.drawable.ic_setting, personalMessage > 0))
            // The first lambda adds to this same list, not a copy, and then calls
            // notifyFunctionsChanged. The entry comes before the appeal item only if the checker
            // calls back before this apply block ends.
            HealthReportChecker.get().check(api, ctx, {
                addHealthReport(this).also { ctx.notifyFunctionsChanged() }
            }) { }

            val appeal = ctx.getString(R.string.str_punish_appeal)
            val appealItem = MenuItem("/appeal/order", appeal, R.drawable.ic_punish_appeal)
            add(appealItem)
        }
    }

    fun loadActivityList() {
        // Only non-null results reach updateBanner; the other two lambdas leave the banner
        // unchanged.
        exec(api.requireActivityList(), ctx, false, {
            if (it != null) {
                ctx.updateBanner(it)
            }
        }, {
        }, {
        })
    }

    fun loadAuditResult() {
        exec(api.getAuditResult(), ctx, false, {
            if (it != null) ctx.showAuditResult(it)
        }, {
        }, {
        })
    }

    /**
     * The dot flag reads PROMPT_HEALTH_REPORT and defaults to true, so the entry stays marked
     * until that key is stored as false.
     */
    private fun addHealthReport(list: MutableList<MenuItem<Int>>) {
        val dot = SPUtil.getBoolean("PROMPT_HEALTH_REPORT", true)
        val bundle = Bundle()
        bundle.putString("EXTRA_BRAND_NAME", CommonCacheModel.getInstance().commonConfig.brandName)
        list.add(MenuItem("/covid/edit", ctx.getString(R.string.str_health_report),
                R.drawable.ic_health_report, dot, bundle))
    }
}
