/*
 * Two routed screens for the daily health report. The form posts the entered temperature and
 * closes on success. The result page asks the presenter for today's status and shows it. Failures
 * on either screen appear as a toast of the error message.
 */
package com.bralevex.library.covid.ui

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bralevex.library.baselibrary.base.BaseBarActivity
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.covid.R
import com.bralevex.library.covid.contract.CovidReportStatusContract
import com.bralevex.library.covid.entity.HealthStatusBean
import com.bralevex.library.covid.http.CovidApi
import com.bralevex.library.covid.presenter.CovidReportStatusPresenter
import com.dorrenor.widget.toast.ToastUtil

/** /covid/edit: today's report form ("again" after a rejected one, "brandName" in its tip); sends it and closes. */
@Route(path = "/covid/edit")
class HealthReportEditActivity : BaseBarActivity() {
    override fun getLayoutId() = R.layout.activity_health_report_edit

    override fun getBarTitle(): String = getString(R.string.str_health_report)

    override fun initData(savedInstanceState: Bundle?) {
        // The personal centre's menu item carries the brand as EXTRA_BRAND_NAME.
        val brand = intent.getStringExtra("brandName") ?: intent.getStringExtra("EXTRA_BRAND_NAME")
        // A resubmission after rejection gets the repeat prompt; otherwise the tip names the
        // brand, with a missing brand becoming empty and surrounding spaces trimmed.
        findViewById<TextView>(R.id.health_report_tip).text = if (intent.getBooleanExtra("again", false))
            getString(R.string.prompt_daily_health_report_repeat) else getString(R.string.str_health_report_tip, brand.orEmpty().trim())
    }

    override fun initView() {}

    override fun registerListener() {
        findViewById<TextView>(R.id.health_report_submit).setOnClickListener {
            // Only the trimmed temperature text is sent and status stays null, so an empty field
            // still posts an empty temperature.
            val report = HealthStatusBean(temperature = findViewById<EditText>(R.id.health_report_temperature).text.toString().trim())
            // finish runs only on success, so a failed post leaves the form open with its input
            // intact.
            exec(CovidApi.Holder.get().uploadHealthReport(report), this, true, { finish() },
                { ToastUtil.show(this, it.msg) }, { ToastUtil.show(this, it.msg) })
        }
    }
}

/** /covid/result: today's report and its review status. */
@Route(path = "/covid/result")
class HealthReportResultActivity : BaseBarActivity(), CovidReportStatusContract.View {
    override fun getLayoutId() = R.layout.activity_health_report_result

    override fun getBarTitle(): String = getString(R.string.str_health_report)

    override fun initData(savedInstanceState: Bundle?) {
        // The query starts when data is initialised, and its answer comes back through the View
        // callbacks below.
        CovidReportStatusPresenter(this).queryHealthReportStatus()
    }

    override fun initView() {}

    override fun registerListener() {}

    override fun queryStatusSuccess(data: HealthStatusBean?) {
        // The status indexes the string array directly, so status 2 shows its third entry; a null
        // result or status shows entry 0.
        findViewById<TextView>(R.id.health_report_status).text = resources.getStringArray(R.array.health_report_status)[data?.status ?: 0]
        // A missing temperature is formatted as an empty string.
        findViewById<TextView>(R.id.health_report_temperature).text = getString(R.string.str_health_report_temperature, data?.temperature.orEmpty())
    }

    override fun queryStatusError(msg: String?) = ToastUtil.show(this, msg)
}
