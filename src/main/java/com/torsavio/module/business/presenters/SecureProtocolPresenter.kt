/*
 * Saves a driver's acceptance of a protocol, sending the response's type and version with status
 * 1. Whether the call succeeds or fails, it finishes the activity, and on failure it first shows
 * the error message as a toast.
 */
package com.torsavio.module.business.presenters

import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.request.DriverProtocolSaveRequest
import com.torsavio.module.basecommon.response.driver.DriverProtocolResponse
import com.torsavio.module.business.ui.activity.SecureProtocolActivity
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.baselibrary.http.exec

class SecureProtocolPresenter(val api: LxApi) {

    fun saveProtocol(activity: SecureProtocolActivity, secureProtocolResponse: DriverProtocolResponse?) {
        // A null response still sends a request, with a null type and a null version.
        exec(api.saveProtocolStatus(DriverProtocolSaveRequest(secureProtocolResponse?.protocolType,
            secureProtocolResponse?.protocolVersion, 1)), activity, true, {
            activity.finishAfterSave()
        }, { httpError ->
            ToastUtil.show(httpError.msg)
            activity.finishAfterSave()
        }, { apiException ->
            ToastUtil.show(apiException.msg)
            activity.finishAfterSave()
        })
    }
}
