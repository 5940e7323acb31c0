/*
 * Copies the "mobile" string extra of the launching intent into the activity's field, using an
 * empty string when the extra is absent.
 */
package com.torsavio.module.login

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Fills InputMobileActivity.mobile from the launching intent; called from onCreate through ARouter
 * injection.
 */
class `InputMobileActivity$$ARouter$$Autowired`:ISyringe {
    private var serializationService: SerializationService? = null

    /**
     * The cast requires target to be an InputMobileActivity; any other object throws
     * ClassCastException.
     */
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        (target as InputMobileActivity).mobile = target.intent.getStringExtra("mobile") ?: ""
    }
}
