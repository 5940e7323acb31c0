/*
 * Binds each tool to a grid cell, showing its name (blank when null) and loading its icon from the
 * icon URL with Glide.
 */
package com.torsavio.module.business.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torsavio.module.basecommon.response.driver.QueryToolsResponse
import com.torsavio.module.business.R

/**
 * The home tools grid: icon and name of each tool.
 */
class HomePageToolsAdapter : BaseQuickAdapter<QueryToolsResponse, BaseViewHolder>(R.layout.business_item_tool) {
    override fun convert(helper: BaseViewHolder, item: QueryToolsResponse) {
        helper.setText(R.id.tv_tool_name, item.name.orEmpty())
        // A null or empty URL skips the load, so a recycled cell keeps whatever image it showed
        // before.
        item.iconUrl?.takeIf { it.isNotEmpty() }?.let {
            Glide.with(mContext).load(it).into(helper.getView<ImageView>(R.id.iv_tool_icon))
        }
    }
}
