/*
 * Collects a phone number before code login. The field is prefilled from the routed "mobile"
 * value, and typing regroups the digits as 3-4-4 with spaces. The next button is enabled only
 * while the protocol box is ticked and the field has text. On tap, the spaces are stripped and the
 * number is checked against a simple mobile pattern and for network connectivity, then routed to
 * /login/code. The agreement and privacy links open web pages whose URLs come from the cached
 * common config, and loading that config also triggers the brand's login protocol dialog.
 */
package com.torsavio.module.login

import android.os.Bundle
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SpanUtils
import com.fenrano.api.BrandHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.fenrano.api.SystemBarHelper
import com.fenrano.api.callPhone
import com.fenrano.api.onClick
import com.fenrano.api.toast
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.config.ConfigHelper
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.baselibrary.app.AppStrategyContext
import com.bralevex.library.baselibrary.base.BaseActivity
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.login.ProtocolDialog
import com.bralevex.library.login.protocol.ProtocolUtil
import org.koin.android.ext.android.inject

@Route(path = "/login/mobile")
class InputMobileActivity : BaseActivity() {

    /**
     * Resolved lazily through Koin on first access, which happens in initData when the config is
     * loaded.
     */
    private val lxApi: LxApi by inject()

    @Autowired(name = "mobile")
    @JvmField
    var mobile: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_input_mobile
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The lambda shows the brand's login protocol dialog; showLoginProtocolDialog shows
        // nothing when ProtocolUtil returns no protocol.
        ConfigHelper.loadConfig(lxApi, true) {
            showLoginProtocolDialog(BrandHelper.getBrand(this), R.color.colorPrimary)
        }

        findViewById<EditText>(R.id.et_mobile)?.setText(mobile)
        // Places the cursor after the prefilled number, or at 0 when the text is absent.
        findViewById<EditText>(R.id.et_mobile)?.setSelection(findViewById<EditText>(R.id.et_mobile)?.text?.length ?: 0)
        // Any change to the tick re-evaluates whether the next button is enabled.
        findViewById<CheckBox>(R.id.cb_protocol_stuff)?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                updateNextChecked()
            }
        })
    }

    override fun initView() {
        SystemBarHelper.setColors(
            this,
            ContextCompat.getColor(this, R.color.white),
            ContextCompat.getColor(this, R.color.white)
        )

        var userAgreementText = "《司机端用户协议》"
        var privacyPolicyText = "《隐私政策》"
        // The ClickableSpans below only receive taps with LinkMovementMethod set; the transparent
        // highlight hides the press highlight on the linked text.
        findViewById<TextView>(R.id.tv_protocol_stuff)?.movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_protocol_stuff)?.highlightColor = ContextCompat.getColor(this, R.color.transparent)
        findViewById<TextView>(R.id.tv_protocol_stuff)?.text = SpanUtils()
            .append(userAgreementText)
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openUserPact()
                }

                // Only the color is set and super is not called, so the underline that
                // ClickableSpan draws by default is not applied.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(this@InputMobileActivity, R.color.colorPrimary)
                }
            })
            .append("和")
            .append(privacyPolicyText)
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openPrivacyPact()
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(this@InputMobileActivity, R.color.colorPrimary)
                }
            })
            .create()

        // The back arrow is shown and wired to finish only outside SaaS mode; otherwise it keeps
        // the visibility set in the layout.
        if (!AppStrategyContext.instance.getAppStrategy().isSaaS()) {
            findViewById<ImageView>(R.id.go_back).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.go_back).onClick {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so that mobile already holds the routed value for
        // anything super.onCreate goes on to run.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume so the keyboard shows whenever the screen returns to the
        // foreground.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    override fun registerListener() {
        findViewById<CheckBox>(R.id.cb_protocol_stuff)?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                updateNextChecked()
            }
        })
        findViewById<TextView>(R.id.tv_support)?.onClick {
            UmengUtil.stat(R.string.umeng_click_service_trip)
            // The number is read from the cached common config at tap time.
            callPhone(CommonCacheModel.getInstance().commonConfig.supportPhone)
        }

        // Starts disabled; updateNextChecked turns it on once the box is ticked and the field has
        // text.
        findViewById<Button>(R.id.btn_next_step)?.isEnabled = false
        findViewById<Button>(R.id.btn_next_step)?.onClick {
            UmengUtil.stat(R.string.umeng_click_code_get)
            // The button only requires non-empty text, so the format and network checks happen
            // here, on tap.
            validateMobileInput(findViewById(R.id.et_mobile))
        }

        findViewById<EditText>(R.id.et_mobile)?.isFocusable = true
        findViewById<EditText>(R.id.et_mobile)?.isFocusableInTouchMode = true
        findViewById<EditText>(R.id.et_mobile)?.requestFocus()
        findViewById<EditText>(R.id.et_mobile)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit, including the reformatting setText below, so the button
                // state follows the final text.
                updateNextChecked()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Rebuilds the text as groups of 3, 4 and 4: original positions 3 and 8 may keep a
                // space, all other spaces are dropped, and when the builder reaches length 4 or 9
                // with a digit last, a space is inserted before that digit. Example: "1381"
                // becomes "138 1".
                if (null == s || s.isEmpty()) return
                val builder = StringBuilder()
                for (i in s.indices) {
                    // 保留第4位和第9位上的字符，其余位置上的空格去掉
                    if ((i == 3 || i == 8 || s[i] != ' ')) {
                        builder.append(s[i])
                        if (builder.length == 4 || builder.length == 9) {
                            // 如果最后一位不是空格
                            if (builder[builder.length - 1] != ' ') {
                                builder.insert(builder.length - 1, ' ')
                            }
                        }
                    }
                }
                // 数字空格处理完成后，与原内容不同时才重新设置
                if (builder.toString() != s.toString()) {
                    //下标
                    var index = start + 1
                    //判断插入的是否为空格
                    if (builder[start] == ' ') {
                        //判断是删除还是增加
                        if (before == 0) {
                            // 增加
                            index++
                        } else {
                            // 删除
                            index--
                        }
                    } else {
                        // 删除
                        if (before == 1) {
                            // A single deleted digit leaves the cursor at start, where the digit
                            // was removed.
                            index--
                        }
                    }
                    // Cursor rule: start+1 is just after the typed character, and when a space now
                    // sits at start, an insert moves one further and a delete one back. Example:
                    // typing "1" after "138" gives start 3 and builder "138 1"; builder[3] is a
                    // space and before is 0, so index becomes 5. This setText fires the watcher
                    // again, and for text already in this format the rebuilt string matches, so
                    // that pass sets nothing.
                    findViewById<EditText>(R.id.et_mobile)?.setText(builder.toString())
                    findViewById<EditText>(R.id.et_mobile)?.setSelection(index)
                }

            }
        })
    }

    /**
     * 打开用户协议
     */
    private fun openUserPact() {
        // Null when the cached common config has no URL, in which case a retry toast is shown
        // instead of the web view.
        val userPactUrl = CommonCacheModel.getInstance().commonConfig.userPactUrl
        if (userPactUrl != null) {
            JumpUtil.gotoWebview(userPactUrl)
        } else {
            toast("网络开小差了，请稍后重试。")
        }
    }

    private fun updateNextChecked() {
        // Missing views count as satisfied through the true defaults; only a ticked box and
        // non-empty text are required here, not a valid number.
        findViewById<Button>(R.id.btn_next_step)?.isEnabled = (findViewById<CheckBox>(R.id.cb_protocol_stuff)?.isChecked ?: true)
            && (findViewById<EditText>(R.id.et_mobile)?.text?.isNotEmpty() ?: true)
    }

    private fun showLoginProtocolDialog( brand: String, btnColor:Int) {
        val protocol = ProtocolUtil.getLoginBrandProtocol(this, brand, btnColor)
        if (protocol != null) {
            // An empty lambda is passed as the dialog callback, so nothing on this screen reacts
            // to it.
            ProtocolDialog.show(this, protocol) { }
        }
    }

    /**
     * 打开隐私政策页面
     */
    private fun openPrivacyPact() {
        // Same null handling as openUserPact, using the privacy URL.
        val privacyPactUrl = CommonCacheModel.getInstance().commonConfig.privacyPactUrl
        if (privacyPactUrl != null) {
            JumpUtil.gotoWebview(privacyPactUrl)
        } else {
            toast("网络开小差了，请稍后重试。")
        }
    }

    /**
     * 跳转至验证码登录
     */
    private fun navigateToCodeLogin(mobileInput:EditText?) {
        // Strips the spaces the formatter inserted, so the next screen receives plain digits.
        var mobile = mobileInput?.text.toString().replace(" ", "")
        ARouter.getInstance().build("/login/code")
            .withString("mobile", mobile)
            .navigation()
    }

    /**
     * 校验手机号
     */
    private fun validateMobileInput(mobileInput:EditText?) {
        val mobile = mobileInput?.text.toString().replace(" ", "")
        // The check runs on the space-free number; a failure shows a toast and returns before the
        // network check.
        if (!RegexUtils.isMobileSimple(mobile)) {
            ToastUtil.show("请输入正确的手机号码")
            return
        }
        // 网络连接是否可用
        if (!NetworkUtils.isConnected()) {
            ToastUtil.show("连接失败，请检查网络连接")
            return
        }
        // Reached only when both the format check and the connectivity check pass.
        navigateToCodeLogin(mobileInput)
    }
}
