package com.torsavio.module.business.ui.activity

import android.os.Bundle
import android.webkit.WebView
import android.widget.Button
import com.alibaba.android.arouter.facade.annotation.Route
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.response.driver.DriverProtocolResponse
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.SecureProtocolPresenter

/**
 * The driver service protocol that must be signed before going online: its page and "agree",
 * which saves the signature and closes.
 */
@Route(path = "/app/secure_protocol")
class SecureProtocolActivity : BaseKoinActivity() {

    private var protocol: DriverProtocolResponse? = null
    private val presenter by lazy { SecureProtocolPresenter(lxApi) }

    override fun getLayoutId() = R.layout.business_activity_secure_protocol

    override fun getBarTitle(): String? = protocol?.protocolName ?: getString(R.string.str_secure_protocol_title)

    override fun dealIntent(intent: android.content.Intent) {
        // A missing or other-typed extra leaves protocol null: a blank page and the default title.
        protocol = intent.getSerializableExtra(EXTRA_SECURE_PROTOCOL) as? DriverProtocolResponse
    }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun initView() {
        // No URL, no page load.
        protocol?.protocolUrl?.let { findViewById<WebView>(R.id.wv_protocol).loadUrl(it) }
    }

    override fun registerListener() {
        // The protocol goes to the presenter as it stands, even null; on a save it calls
        // finishAfterSave.
        findViewById<Button>(R.id.btn_agree).setOnClickListener { presenter.saveProtocol(this, protocol) }
    }

    /**
     * Called by the presenter once the signature is saved.
     */
    fun finishAfterSave() {
        finish()
    }

    companion object {
        const val EXTRA_SECURE_PROTOCOL = "EXTRA_SECURE_PROTOCOL"
    }
}
