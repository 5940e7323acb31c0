/*
 * Each createPage call first raises an alert through NotifyManager, then returns an error result
 * that holds the message and force flag given at construction and ignores the order.
 */
package com.dorrenor.ordermodule.presenter.operate

import com.fenrano.api.NotifyManager
import com.torsavio.module.basecommon.response.order.OrderDetail

class MessageOrderStrategy(private val msg: String, private val force: Boolean) :
    Operate {

    override fun createPage(orderDetail: OrderDetail): FragmentResult {
        notifyUser()
        return FragmentResult(ErrorResult(msg,force))
    }

    private fun notifyUser() {
        NotifyManager.getInstance().alert()
    }
}
