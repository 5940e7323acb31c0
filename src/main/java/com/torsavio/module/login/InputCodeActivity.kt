/*
 * Runs the SMS code screen for both sign-in and a change of number. sendCode reads mobile and
 * isUpdateMobile, so dealIntent must have run before initData sends the first code. A successful
 * send shows a toast and starts a sixty-second countdown before the code can be resent. The login
 * button rejects an empty code, then either signs in or confirms the new number. Every failure
 * shows its message both in the inline error text and as a toast.
 */
package com.torsavio.module.login

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bralevex.library.baselibrary.base.BaseBarActivity
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.http.RequestUtil
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.login.http.ApiManager
import com.dorrenor.widget.toast.ToastUtil
import com.fenrano.api.onClick
import com.torsavio.module.basecommon.tasks.SdkInitHelper

/**
 * "/login/code": sends an SMS code to "mobile" and signs in with it; an approved driver goes home,
 * any other to the registration status. With "IS_UPDATE_MOBILE" the code confirms the new number
 * instead, and the screen answers RESULT_OK.
 */
@Route(path = "/login/code")
class InputCodeActivity : BaseBarActivity() {
    private val api by lazy { ApiManager.getInstance().loginApi }
    private var mobile = ""
    private var isUpdateMobile = false
    private var timer: CountDownTimer? = null

    override fun getLayoutId(): Int = R.layout.activity_input_code

    override fun getNavigationIcon(): Int? = R.drawable.ic_black_back

    override fun isGradientStatusBar(): Boolean = false

    override fun dealIntent(intent: Intent) {
        mobile = intent.getStringExtra("mobile") ?: ""
        isUpdateMobile = intent.getBooleanExtra("IS_UPDATE_MOBILE", false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        sendCode()
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_code_tip).text = getString(R.string.str_code_sent_to, mobile)
    }

    override fun registerListener() {
        findViewById<TextView>(R.id.tv_resend).onClick { sendCode() }
        findViewById<Button>(R.id.btn_login).onClick {
            val code = findViewById<EditText>(R.id.et_code).text.toString().trim()
            when {
                // An empty code only shows a hint, and no request is sent.
                code.isEmpty() -> ToastUtil.show(this, getString(R.string.str_input_code))
                isUpdateMobile -> updateMobile(code)
                else -> login(code)
            }
        }
    }

    private fun sendCode() {
        // type 1: sign-in code, 2: code for a change of number
        val body = RequestUtil.create(mapOf("phone" to mobile, "type" to if (isUpdateMobile) "2" else "1"))
        // The success callback starts the countdown, and both other callbacks show the returned
        // message.
        api.verifyCode(body).exec(this, {
            ToastUtil.show(this, getString(R.string.str_code_sent))
            startCountdown()
        }, { showError(it.msg) }, { showError(it.msg) })
    }

    private fun login(code: String) {
        api.login(RequestUtil.create(mapOf("phone" to mobile, "code" to code))).exec(this, true, { user ->
            if (user == null) return@exec
            UserCacheModel.instance.saveUser(user)
            SdkInitHelper.initAll(application)
            // isUserAuthSuccess is asked of the cache only after saveUser has stored the new user.
            val path = if (UserCacheModel.instance.isUserAuthSuccess()) "/app/home" else "/login/register"
            // The flags are new-task plus clear-task, the pair that empties the task before
            // starting the target; finish also closes this screen.
            JumpUtil.gotoPath(path, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, context = this)
            finish()
        }, { showError(it.msg) }, { showError(it.msg) })
    }

    private fun updateMobile(code: String) {
        api.updateMobile(RequestUtil.create(mapOf("phone" to mobile, "code" to code))).exec(this, true, {
            // Only the phone field of the cached user changes: the user is read, edited and saved
            // back.
            val user: UserEntity = UserCacheModel.instance.getUser()
            user.phone = mobile
            UserCacheModel.instance.saveUser(user)
            ToastUtil.show(this, getString(R.string.str_update_mobile_success))
            // RESULT_OK lets the new-number screen that started this one close as well.
            setResult(RESULT_OK)
            finish()
        }, { showError(it.msg) }, { showError(it.msg) })
    }

    private fun showError(msg: String?) {
        findViewById<TextView>(R.id.tv_error).text = msg
        ToastUtil.show(this, msg)
    }

    private fun startCountdown() {
        val resend = findViewById<TextView>(R.id.tv_resend)
        resend.isEnabled = false
        // Cancelling any running timer first keeps two countdowns from writing the label when a
        // send succeeds while one is still counting.
        timer?.cancel()
        timer = object : CountDownTimer(60_000, 1_000) {
            override fun onTick(left: Long) {
                // The division rounds down: with 59,500 ms left the label shows 59.
                resend.text = getString(R.string.str_resend_after, (left / 1000).toInt())
            }

            override fun onFinish() {
                resend.isEnabled = true
                resend.setText(R.string.str_resend)
            }
        }.start()
    }

    override fun onDestroy() {
        // Cancelling here stops ticks from touching the views of a destroyed activity.
        timer?.cancel()
        super.onDestroy()
    }
}
