/*
 * Loads the driver's registration audit status through RegisterViewModel and renders one of four
 * screens. The states are: not registered opens the registration web page, processing shows the
 * submit time, rejected shows the failure reason with a retry button, and success goes to the main
 * screen. fetchRegisterStatus shows a loading dialog and asks the view model to fetch. The user
 * and errorMessage observers set in initView dismiss that dialog, then either render the status or
 * retry once. Rendering reads the status from UserCacheModel, not from the emitted entity. The web
 * page opens for a result with REQUEST_CODE, and an OK result starts a new fetch.
 */
package com.torsavio.module.login

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.fenrano.api.SDApkUtil
import com.fenrano.api.dial
import com.fenrano.api.onSingleClick
import com.fenrano.api.toast
import com.torsavio.module.login.model.LoginRepository
import com.torsavio.module.login.model.RegisterViewModel
import com.dorrenor.widget.dialog.loading.SkioAlertDialog
import com.bralevex.library.baselibrary.base.BaseBarActivity
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.event.TokenExpiredEvent
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.login.http.ApiManager
import org.greenrobot.eventbus.EventBus
import java.text.MessageFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Route(path = "/login/register")
class RegisterActivity : BaseBarActivity() {

    companion object {
        /**
         * Passed to the web page navigation; onActivityResult compares it to decide whether to
         * fetch again.
         */
        const val REQUEST_CODE = 1
    }

    /**
     * Created on first access in initView, with a repository around the login API from the
     * ApiManager singleton.
     */
    private val viewModel: RegisterViewModel by lazy {
        RegisterViewModel(LoginRepository(ApiManager.getInstance().loginApi))
    }

    /**
     * Silent retries used since the last reset. At 0 the next error starts a refetch and sets it
     * to 1. At 1 the error is toasted. A success, or opening the web page, sets it back to 0, so
     * each new round gets one silent retry.
     */
    private var retryCount = 0

    override fun isBarDarkMode(): Boolean = false

    override fun isGradientStatusBar(): Boolean = false

    override fun getBarTitle(): String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun initView() {
        viewModel.run {
            // The emitted entity is not used; showAuditStatus reads the user from UserCacheModel.
            user.observe(this@RegisterActivity, Observer<UserEntity> {
                dismissLoading()
                showAuditStatus()
                retryCount = 0
            })
            errorMessage.observe(this@RegisterActivity, Observer<String> {
                dismissLoading()
                // The first failure is retried silently; later ones are shown to the user.
                if (retryCount > 0) {
                    // A null message shows no toast and leaves retryCount at 1.
                    it?.let { message -> toast(message) }
                } else {
                    retryCount++
                    fetchRegisterStatus()
                }
            })
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        fetchRegisterStatus()
    }

    override fun dealIntent(intent: Intent) {
    }

    override fun getMenuText(): String? {
        return null
    }

    override fun getNavigationIcon(): Int? {
        return null
    }

    override fun getMenuListener(): (() -> Unit)? {
        // The menu action always asks to sign out; its text is only set in the processing and
        // rejected states.
        return { onSignOutMenuClicked() }
    }

    override fun getNavigationListener(): (() -> Unit)? {
        // A non-null, empty listener, so a navigation click does nothing.
        return {}
    }

    override fun registerListener() {

        // Manual way into the registration page. The appName is joined with "&", so it is added to
        // the query the configured URL already carries.
        findViewById<Button>(R.id.btn_register).onSingleClick {
            retryCount = 0
            ARouter.getInstance().build("/app/webview")
                .withString(
                    "url",
                    "${CommonCacheModel.getInstance().commonConfig.registerUrl}&appName=${SDApkUtil.getAppName(
                        this
                    )}"
                )
                .navigation(this, REQUEST_CODE)
        }

        findViewById<TextView>(R.id.tv_support).onSingleClick {
            dial(CommonCacheModel.getInstance().commonConfig.supportPhone)
        }
    }

    private fun onSignOutMenuClicked() {
        SkioAlertDialog.Builder(this)
            .setMessage(getString(R.string.str_sign_out_confirm))
            .setPositiveButton(getString(R.string.str_ok))
            .setPositiveListener { _, _ ->
                EventBus.getDefault().post(TokenExpiredEvent(false))
            }
            .setNegativeButton(getString(R.string.str_cancel))
            .create().show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks are needed: a cancelled page or another request code leaves the screen
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            fetchRegisterStatus()
        }
    }

    private fun showAuditStatus() {
        val userCacheModel = UserCacheModel.getInstance()
        val user = userCacheModel.user
        val status = user.auditStatus
        // Not registered yet: unlike the button, this route also passes r_page_from_type 2. The
        // return keeps the later status branches from running.
        if (status == UserEntity.AuthStatus.NO_AUTH.state) {
            retryCount = 0
            ARouter.getInstance().build("/app/webview")
                .withString(
                    "url",
                    CommonCacheModel.getInstance().commonConfig.registerUrl + "&appName=" + SDApkUtil.getAppName(this)
                )
                .withInt("r_page_from_type", 2)
                .navigation(this@RegisterActivity, REQUEST_CODE)
            return
        }

        if (status == UserEntity.AuthStatus.AUTH_PROCESSING.state) {
            showSupportView()
            findViewById<ImageView>(R.id.iv_register_bg).setImageResource(R.drawable.ic_register_processing)

            findViewById<TextView>(R.id.tv_content).text = getString(R.string.str_register_content_3)

            val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
            // A null submitTime falls back to the current time, so the summary always shows a
            // date.
            val dateStr = dateFormat.format(UserCacheModel.getInstance().user.submitTime ?: Date())
            val text = MessageFormat.format(getString(R.string.str_register_summary_3), dateStr)

            // Highlight the submit date inside the summary text
            val ssb = SpannableStringBuilder()
            // The limit of 2 splits only at the first match of the date. For example, "sent D,
            // wait" becomes "sent " and ", wait", and the coloured date is put back between them.
            val result = Regex(dateStr).split(text, 2)

            val dateSpannable = SpannableString(dateStr)
            dateSpannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this@RegisterActivity, R.color.color_register)),
                0, dateStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // If the summary string has no date in it, split gives one part and the plain text is
            // shown without colour.
            if (result.size > 1) {
                ssb.append(result[0])
                    .append(dateSpannable)
                    .append(result[1])
            } else {
                ssb.append(text)
            }
            findViewById<TextView>(R.id.tv_summary).text = ssb
            findViewById<TextView>(R.id.tv_summary).visibility = View.VISIBLE

            // Hidden while processing, so the form cannot be sent again until the audit ends.
            findViewById<Button>(R.id.btn_register).visibility = View.GONE
            mToolbar?.setMenuText(getString(R.string.str_sign_out))
            return
        }

        if (status == UserEntity.AuthStatus.AUTH_FAIL.state) {
            showSupportView()
            findViewById<ImageView>(R.id.iv_register_bg).setImageResource(R.drawable.ic_register_rejected)

            findViewById<TextView>(R.id.tv_content).text = getString(R.string.str_register_content_4)
            findViewById<TextView>(R.id.tv_summary).text =
                MessageFormat.format(getString(R.string.str_register_summary_4), user.failMsg ?: "")
            findViewById<TextView>(R.id.tv_summary).visibility = View.VISIBLE

            // Same button as the register flow, relabelled for a resubmission after rejection.
            findViewById<Button>(R.id.btn_register).text = getString(R.string.str_register_btn_4)
            findViewById<Button>(R.id.btn_register).visibility = View.VISIBLE
            mToolbar?.setMenuText(getString(R.string.str_sign_out))
            return
        }

        if (status == UserEntity.AuthStatus.AUTH_SUCCESS.state) {
            // Approved: go to the main screen and drop this one from the back stack.
            JumpUtil.gotoMainActivity()
            finish()
            return
        }
        // Any other audit status ends here. The toast shows driverStatus rather than auditStatus,
        // and then the screen closes.
        toast("司机状态无效：${user.driverStatus}")
        finish()
    }

    private fun showSupportView() {
        getToolbar()
        // The processing and rejected states title the toolbar with the app name and reveal the
        // support phone link.
        title = SDApkUtil.getAppName(this)
        findViewById<TextView>(R.id.tv_support).visibility = View.VISIBLE
    }

    private fun fetchRegisterStatus() {
        // The dialog is dismissed only by the user or errorMessage observers in initView.
        showLoadingDialog()
        viewModel.fetchRegisterStatus(this)
    }
}
