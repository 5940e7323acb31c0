/*
 * Requests the driver photo of the given type and hands any non-null result to the PhotoCallback;
 * the other two exec lambdas are empty, so the callback gets nothing else.
 */
package com.dorrenor.module.personmodule.presenter

import com.fenrano.api.PhotoCallback
import com.torsavio.module.basecommon.LxApi
import com.bralevex.library.baselibrary.base.SkioActivity
import com.bralevex.library.baselibrary.http.exec

class DriverPhotoPresenter(val api: LxApi) {

    fun loadDriverPhoto(activity: SkioActivity, callback: PhotoCallback, type: String) {
        exec(api.getDriversPhoto(type), activity, {
            if (it != null) {
                callback.onPhoto(it)
            }
        }, {

        }, {

        })

    }

}
