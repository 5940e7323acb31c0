/*
 * Shows an HTTP error's message as a toast; being private, it is visible only within this file.
 */
package com.dorrenor.ordermodule.presenter.operate

import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.http.entity.VenusHttpError

private object ShowErrorToast : (VenusHttpError) -> Unit {
    override fun invoke(error: VenusHttpError) {
        ToastUtil.show(error.msg)
    }

}
