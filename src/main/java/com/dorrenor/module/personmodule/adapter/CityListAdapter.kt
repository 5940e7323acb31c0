/*
 * Supplies the title and content views for an indexed city list built on ExtraAdapter. Title rows
 * show a section title string, and content rows show one OpenCity's name. Each create method
 * inflates its own layout and wraps it in a private holder. Each bind method writes text only when
 * the holder is of the matching class.
 */
package com.dorrenor.module.personmodule.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torsavio.module.basecommon.response.common.OpenCity
import com.dorrenor.module.personmodule.R
import com.dorrenor.widget.index.ExtraAdapter

class CityListAdapter(ctx: Context) : ExtraAdapter<OpenCity>() {
    private val inflater: LayoutInflater = LayoutInflater.from(ctx)

    override fun createTitleViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
        // Inflated with attachToRoot false, since RecyclerView attaches the row itself.
        val view = inflater.inflate(R.layout.item_select_city_title, group, false)
        return TitleViewHolder(view)
    }

    override fun bindContent(holder: RecyclerView.ViewHolder?, city: OpenCity?) {
        if (holder is ContentViewHolder) {
            // A null city sets a null text, which leaves the row empty.
            holder.contentView.text = city?.cityName
        }
    }

    override fun bindTitle(holder: RecyclerView.ViewHolder?, title: String?) {
        if (holder is TitleViewHolder) {
            holder.titleView.text = title
        }
    }

    override fun createContentViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_select_city_content, group, false)
        return ContentViewHolder(view)
    }

    private class TitleViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.tv_title)

    }

    private class ContentViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var contentView: TextView = itemView.findViewById(R.id.tv_content)


    }
}
