/*
 * Binds an Alipay account through an injected BindAliPayModel. The screen only forwards input to
 * the model and reacts to its LiveData: countdown ticks, the end of the countdown, and the bind
 * result.
 */
package com.dorrenor.module.personmodule

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.dorrenor.module.personmodule.model.BindAliPayModel
import com.dorrenor.widget.toast.ToastUtil
import com.fenrano.api.CommonBizModel
import com.fenrano.api.setOnClick
import com.torsavio.module.basecommon.base.BaseKoinActivity
import org.koin.android.ext.android.inject

/**
 * Bind an Alipay account: an SMS code to the driver's phone (then a 60 s countdown), account and
 * code, bind.
 */
class BindAliPayActivity : BaseKoinActivity() {
    private val model: BindAliPayModel by inject()

    override fun getLayoutId(): Int = R.layout.activity_bind_alipay

    override fun getBarTitle(): String = getString(R.string.str_bind_alipay)

    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back

    override fun initData(savedInstanceState: Bundle?) {
        // The model is given this activity before any request is made.
        model.activity = this
    }

    override fun initView() {
        val send = findViewById<TextView>(R.id.btn_send_code)
        model.countdown.observe(this) { send.text = getString(R.string.str_countdown, it) }
        model.countdownFinished.observe(this) { send.setText(R.string.str_send_code) }
        // Any emitted result counts as success: it shows a toast and closes the screen.
        model.bindResult.observe(this) {
            ToastUtil.show(this, getString(R.string.str_bind_success))
            finish()
        }
    }

    override fun registerListener() {
        findViewById<TextView>(R.id.btn_send_code).setOnClick {
            // The code goes to the signed-in user's stored phone, or to "" when that phone is
            // null.
            model.sendVerifyCode(CommonBizModel.getInstance().userEntity().phone ?: "")
        }
        findViewById<TextView>(R.id.btn_bind).setOnClick {
            model.bindAliPay(findViewById<EditText>(R.id.et_account).text.toString(),
                findViewById<EditText>(R.id.et_code).text.toString())
        }
    }
}
