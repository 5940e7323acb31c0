/*
 * Copies the PARAMS_ID and POSITION_DATA intent extras into the activity's autowired fields when
 * ARouter injects it. The id keeps its current value when the extra is absent, while the detail
 * becomes null.
 */
package com.bralevex.library.appeal.edit.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.appeal.list.bean.PunishDetail

class `AppealEditDetailActivity$$ARouter$$Autowired` : ISyringe{
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if ARouter injects any other object.
        val substitute = `object` as AppealEditDetailActivity
        substitute.mPunishId = substitute.intent.getLongExtra(
            ("PARAMS_ID"),
            substitute.mPunishId
        )
        substitute.mPunishDetail = substitute.intent.getParcelableExtra<PunishDetail>(
            ("POSITION_DATA")
        )
    }
}
