/*
 * Fills one brand row per BrandsOfCity item. The logo loads through ImageLoader with
 * default_brand_logo as the placeholder, and the name comes from brandName.
 */
package com.dorrenor.module.personmodule.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.torsavio.module.basecommon.response.common.BrandsOfCity
import com.dorrenor.module.personmodule.R
import com.dorrenor.widget.glide.ImageLoader
import com.bralevex.library.baselibrary.base.adapter.BaseAdapter

class ChooseBrandAdapter : BaseAdapter<BrandsOfCity, BaseViewHolder>(R.layout.item_choose_brand) {
    override fun convert(helper: BaseViewHolder, data: BrandsOfCity) {
        helper.itemView.findViewById<ImageView>(R.id.iv_brand_logo).run {
            ImageLoader.loadWithPlaceholder(this, data.logo, R.drawable.default_brand_logo)
        }
        helper.setText(R.id.tv_brand_name, data.brandName)
        // The selectedBg view's visibility follows the item's checked flag, so a change to checked
        // needs a rebind before it shows.
        helper.setGone(R.id.selectedBg, data.checked)
    }

}
