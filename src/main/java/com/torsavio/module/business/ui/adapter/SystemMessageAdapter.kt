/*
 * Binds each server notice to the shared message row, filling title, content and friendly time,
 * each blank when null.
 */
package com.torsavio.module.business.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrano.api.toFriendlyTime
import com.torsavio.module.basecommon.response.driver.SystemMessage
import com.torsavio.module.business.R

/**
 * The server's system notices: title, text and time; unread ones in bold.
 */
class SystemMessageAdapter : BaseQuickAdapter<SystemMessage, BaseViewHolder>(R.layout.business_item_message) {
    override fun convert(helper: BaseViewHolder, item: SystemMessage) {
        helper.setText(R.id.tv_item_title, item.msgTitle.orEmpty())
            .setText(R.id.tv_item_content, item.msgContent.orEmpty())
            .setText(R.id.tv_item_time, item.msgDate?.let { toFriendlyTime(it) }.orEmpty())
        // Bold is set both ways on every bind because rows are recycled; setting it only for
        // unread notices would leave read rows bold.
        helper.getView<android.widget.TextView>(R.id.tv_item_title).paint.isFakeBoldText = !item.isRead
    }
}
