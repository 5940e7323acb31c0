/*
 * Binds each stored message to a list row with its title, text and a friendly time, each left
 * blank when missing.
 */
package com.torsavio.module.business.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrano.api.toFriendlyTime
import com.torsavio.module.basecommon.entity.MessageEntity
import com.torsavio.module.business.R

/**
 * Pushed messages kept on the phone: title, summary and time.
 */
class MessageListAdapter : BaseQuickAdapter<MessageEntity, BaseViewHolder>(R.layout.business_item_message) {
    override fun convert(helper: BaseViewHolder, item: MessageEntity) {
        // A non-null summary wins even when it is empty; only a null summary falls back to the
        // context field.
        helper.setText(R.id.tv_item_title, item.title.orEmpty())
            .setText(R.id.tv_item_content, item.summary ?: item.context.orEmpty())
            .setText(R.id.tv_item_time, item.messageTime?.let { toFriendlyTime(it) }.orEmpty())
    }
}
