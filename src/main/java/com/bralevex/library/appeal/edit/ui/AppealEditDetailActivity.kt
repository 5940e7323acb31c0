/*
 * Drives the screen for appealing a punishment: it gets the punishment detail from the route
 * extras or through the presenter, shows it, and gathers the appeal fields into one shared
 * UploadAppealParams.Builder as the user acts. Order numbers and an appeal cause come back from
 * two routed picker screens through onActivityResult, keyed by the companion's request codes.
 * Photos arrive through the upload widget's callback, while the description is read only at submit
 * time. The commit button hands the built params and the current detail to the presenter. ARouter
 * injection must run in onCreate before the superclass does.
 */
package com.bralevex.library.appeal.edit.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.fenrano.api.ViewUtils
import com.fenrano.api.onClick
import com.fenrano.api.showToast
import com.dorrenor.widget.text.SimpleTextWatcher
import com.bralevex.arch.mvp.CreatePresenter
import com.bralevex.library.appeal.R
import com.bralevex.library.appeal.edit.bean.AppealCauseBean
import com.bralevex.library.appeal.edit.bean.UploadAppealParams
import com.bralevex.library.appeal.edit.presenter.AppealEditDetailContract
import com.bralevex.library.appeal.edit.presenter.AppealEditDetailPresenter
import com.bralevex.library.appeal.list.bean.PunishDetail
import com.bralevex.library.baselibrary.base.mvp.MvpBaseBarActivity

import kotlinx.android.synthetic.main.activity_appeal_edit_layout.*

import kotlin.jvm.JvmField

@Route(path = "/appeal/edit")
@CreatePresenter(presenter = [AppealEditDetailPresenter::class])
class AppealEditDetailActivity : MvpBaseBarActivity<AppealEditDetailContract.View, AppealEditDetailPresenter>(),
    AppealEditDetailContract.View {

    companion object {
        const val SELECT_ORDER_REQUEST_CODE = 3000
        const val SELECT_CAUSE_REQUEST_CODE = 3001
    }

    /**
     * One builder collects every appeal field across all callbacks; lazy, so it is created on
     * first use and then reused until submission.
     */
    private val mParamsBuilder by lazy { UploadAppealParams.Builder() }


    @Autowired(name = "PARAMS_ID")
    @JvmField
    var mPunishId: Long = -1

    @Autowired(name = "POSITION_DATA")
    @JvmField
    var mPunishDetail: PunishDetail? = null

    /**
     * Order numbers chosen so far; it is sent to the picker so the picker can show the earlier
     * choice, and each picker result replaces it.
     */
    private var selectedOrderNos: ArrayList<String> = ArrayList()

    /**
     * Character limit for the description; the input filter lets one more through so the watcher
     * can detect and trim an overflow.
     */
    private val MAX_EDIT_LEN = 100

    /**
     * The back icon asks for confirmation before finishing; the cancel action does nothing.
     */
    override fun getNavigationListener(): (() -> Unit)? = {
        ViewUtils.showConfirmWithCancelDialog(
            this, "确定要离开处置申诉页面吗？",
            "确定", "取消",
            { finish() }, {})
    }

    override fun getNavigationIcon(): Int {
        return R.drawable.ic_white_back
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_appeal_edit_layout
    }

    override fun getBarTitle(): String {
        return "处置申诉"
    }

    override fun setPunishDetail(detail: PunishDetail?) {
        if (detail != null) {
            // A punishState of -1 makes the presenter show its overdue dialog, but the detail is
            // still stored and displayed below.
            if (detail.punishState != null && detail.punishState == -1) {
                presenter?.showOverdueDialog()
            }

            mPunishDetail = detail
            mParamsBuilder.buildPunishId(detail.id)
            punish_detail.setNewData(detail, false)

            //添加违规订单
            val list = detail.getOrderList(false)
            // Without orders the picker row and its divider are hidden, so this screen adds no
            // order numbers to the builder.
            if (list == null || list.isEmpty()) {
                select_order_root.visibility = View.GONE
                select_order_divider.visibility = View.GONE
            } else {
                select_order_root.visibility = View.VISIBLE
                select_order_divider.visibility = View.VISIBLE
                // The picker receives the full order list and the current selection; its answer
                // returns to onActivityResult under SELECT_ORDER_REQUEST_CODE.
                select_order.onClick {
                    ARouter.getInstance()
                        .build("/appeal/select")
                        .withStringArrayList(
                            "PARAMS_ORDER_LIST",
                            ArrayList(detail.getOrderList(false))
                        )
                        .withSerializable("ORDER_WITHDRAWN_MEMO", selectedOrderNos)
                        .navigation(this@AppealEditDetailActivity, SELECT_ORDER_REQUEST_CODE)
                }
            }

        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A detail passed with the route is shown directly; otherwise the presenter is asked to
        // load it by mPunishId.
        if (mPunishDetail == null) {
            presenter?.getPunishDetail(mPunishId)
        } else {
            setPunishDetail(mPunishDetail)
        }
    }

    override fun initView() {
        // Lets 101 characters in so onTextChanged can trim the text back to 100 and show a toast.
        appeal_describe.filters = arrayOf(InputFilter.LengthFilter(MAX_EDIT_LEN + 1))
        //初始化图片
        upload_image.init("appeal_pic", "GALLERY_CAMERA", true, 6)
        // Each change in the image widget replaces the builder's photo list with the widget's full
        // current result.
        upload_image.setCallback { _, _, _ ->
            mParamsBuilder.buildAppealPhoto(upload_image.result)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers leave the screen and builder unchanged.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                SELECT_ORDER_REQUEST_CODE -> {
                    if (data != null && data.hasExtra("ORDER_WITHDRAWN_MEMO")) {
                        selectedOrderNos = data.getSerializableExtra("ORDER_WITHDRAWN_MEMO") as ArrayList<String>
                        // For example, three numbers show as "selected 3 trips" in dark text; an
                        // empty list restores the placeholder in grey.
                        select_order.text = if (selectedOrderNos.isNotEmpty()) "已选择" + selectedOrderNos.size + "个行程" else "请选择"
                        val orderFontColor = if (selectedOrderNos.size > 0) R.color.black_222222 else R.color.gary_C4C4C6
                        select_order.setTextColor(ContextCompat.getColor(this@AppealEditDetailActivity, orderFontColor))
                        mParamsBuilder.buildOrderNo(selectedOrderNos)
                    }
                }
                SELECT_CAUSE_REQUEST_CODE -> {
                    if (data != null && data.hasExtra("appeal_cause")) {
                        // A null cause or name resets the text to the placeholder and leaves the
                        // colour unchanged, but the builder still receives the cause as returned.
                        val cause = data.getParcelableExtra<AppealCauseBean>("appeal_cause")
                        select_cause.text = cause?.name ?: "请选择"
                        if (!TextUtils.isEmpty(cause?.name)) {
                            select_cause.setTextColor(ContextCompat.getColor(this, R.color.black_222222))
                        }
                        mParamsBuilder.buildAppealCause(cause)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first so mPunishId and mPunishDetail already hold the intent extras
        // during anything super.onCreate triggers.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun registerListener() {
        appeal_describe.addTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val len = s?.length ?: 0
                // Because of the filter, len is at most 101, so removing one character brings it
                // back to 100. With the cursor inside the text, the character just before the
                // cursor is removed and the cursor moves back one; otherwise the last character is
                // cut off. Either setText fires this listener again with 100 characters, which
                // updates the counter.
                if (len > MAX_EDIT_LEN) {
                    if (appeal_describe.selectionStart in 1..MAX_EDIT_LEN) {
                        val start = appeal_describe.selectionStart
                        val str1 = s!!.subSequence(0, start - 1).toString()
                        val str2 = s.subSequence(start, s.length).toString()
                        appeal_describe.setText(str1 + str2)
                        appeal_describe.setSelection(start - 1)
                    } else {
                        appeal_describe.setText(s!!.subSequence(0, MAX_EDIT_LEN).toString())
                        appeal_describe.setSelection(MAX_EDIT_LEN)
                    }
                    showToast(this@AppealEditDetailActivity, "不可超过规定字数")
                } else {
                    showDescEditNum(len)
                }
            }
        })
        //选择申诉原因
        select_cause.onClick {
            ARouter.getInstance().build("/appeal/cause")
                .navigation(this, SELECT_CAUSE_REQUEST_CODE)
        }
        //提交按钮
        commit_btn.onClick {
            // Content is trimmed and stored only on submit; a null from build() stops the upload
            // before the presenter is called.
            mParamsBuilder.buildAppealContent(appeal_describe.text.toString().trim())
            val params = mParamsBuilder.build() ?: return@onClick
            presenter?.uploadAppeal(params, mPunishDetail)
        }
    }


    override fun onBackPressed() {

    }

    override fun showMvpLoading() {
        showLoadingDialog()
    }

    override fun dismissMvpLoading() {
        dismissLoading()
    }

    override fun softInputClickOutsideAutoDismiss(): Boolean {
        return true
    }


    /**
     * 显示输入的申诉描述字数
     */
    private fun showDescEditNum(len: Int) {
        // For example, len 100 gives "100/100"; the span runs up to the slash, so only the typed
        // count is coloured.
        val lengthStr = "$len/$MAX_EDIT_LEN"
        val ssb = SpannableString(lengthStr)
        when {
            // At the limit the container gets the error background and the count turns red; zero
            // shows grey and any other count dark, both with the normal background.
            len == MAX_EDIT_LEN -> {
                reportEditDescContainer.setBackgroundResource(R.drawable.shape_appeal_edit_error)
                ssb.setSpan(ForegroundColorSpan(Color.parseColor("#FF3B30")), 0, lengthStr.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            len == 0 -> {
                ssb.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), 0, lengthStr.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                reportEditDescContainer.setBackgroundResource(R.drawable.shape_appeal_edit_normal)
            }
            else -> {
                reportEditDescContainer.setBackgroundResource(R.drawable.shape_appeal_edit_normal)
                ssb.setSpan(ForegroundColorSpan(Color.parseColor("#222222")), 0, lengthStr.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        appeal_describe_count.text = ssb
    }
}
