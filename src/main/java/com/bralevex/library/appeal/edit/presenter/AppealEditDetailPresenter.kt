package com.bralevex.library.appeal.edit.presenter

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import com.bralevex.arch.mvp.BasePresenter
import com.bralevex.arch.mvp.MvpView
import com.bralevex.library.appeal.edit.bean.UploadAppealParams
import com.bralevex.library.appeal.http.AppealApi
import com.bralevex.library.appeal.list.bean.PunishDetail
import com.bralevex.library.baselibrary.http.HttpResult
import com.bralevex.library.baselibrary.http.exec
import com.dorrenor.widget.toast.ToastUtil
import io.reactivex.Single

interface AppealEditDetailContract {
    interface View : MvpView {
        fun setPunishDetail(detail: PunishDetail?)
    }
}

/**
 * Loads a penalty by id and sends the appeal. After a sent appeal the screen closes with the
 * penalty as it now stands (at the list row of the one it was opened with) as its result.
 */
class AppealEditDetailPresenter : BasePresenter<AppealEditDetailContract.View>() {

    /** The appeal period is over: the driver can only leave. */
    fun showOverdueDialog() {
        // host must be set before this; a host that is not an Activity shows nothing.
        val activity = host as? Activity ?: return
        // Not cancelable, so the only way out is the button, which closes the screen.
        AlertDialog.Builder(activity).setMessage("该处罚已超过申诉期限，无法申诉").setCancelable(false)
            .setPositiveButton("知道了") { _, _ -> activity.finish() }
            .show()
    }

    fun getPunishDetail(id: Long) = call(AppealApi.instance.getPunishDetail(id)) { mvpView?.setPunishDetail(it) }

    fun uploadAppeal(params: UploadAppealParams, detail: PunishDetail?) = call(AppealApi.instance.uploadAppeal(params)) {
        ToastUtil.show("申诉已提交")
        val activity = host as? Activity ?: return@call
        // The answer has no list position, so it takes the opened penalty's; 0 if that is null.
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("POSITION_DATA", it?.apply { position = detail?.position ?: 0 }))
        activity.finish()
    }

    /**
     * Loading is dismissed on every outcome, before the callback or the toast.
     */
    private fun <T> call(single: Single<HttpResult<T>>, onSuccess: (T?) -> Unit) {
        mvpView?.showMvpLoading()
        exec(single, host, {
            mvpView?.dismissMvpLoading()
            onSuccess(it)
        }, {
            mvpView?.dismissMvpLoading()
            ToastUtil.show(it.msg)
        }, {
            mvpView?.dismissMvpLoading()
            ToastUtil.show(it.msg)
        })
    }
}
