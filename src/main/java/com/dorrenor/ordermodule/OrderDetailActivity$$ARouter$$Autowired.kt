/*
 * Copies the "ORDER_NO_EXTRA" string from the launching intent into OrderDetailActivity.orderNo
 * when inject is called, and looks up a SerializationService first. The target must be an
 * OrderDetailActivity, or the cast throws.
 */
package com.dorrenor.ordermodule

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `OrderDetailActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as OrderDetailActivity
    substitute.orderNo = substitute.intent.getStringExtra("ORDER_NO_EXTRA")
  }
}
