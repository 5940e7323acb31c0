/*
 * Renders one row per certificate photo, loading the image from its url through ImageLoader with a
 * placeholder and setting the photo's name as the label.
 */
package com.dorrenor.module.personmodule.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.torsavio.module.basecommon.response.driver.DriversPhoto
import com.dorrenor.module.personmodule.R
import com.dorrenor.widget.glide.ImageLoader
import com.bralevex.library.baselibrary.base.adapter.BaseAdapter

class CertificatePhotoAdapter : BaseAdapter<DriversPhoto.PhotoUrls, BaseViewHolder>(R.layout.item_certificate_photo) {


    override fun convert(helper: BaseViewHolder, data: DriversPhoto.PhotoUrls) {
        // The image view is looked up without a null check, so the layout must contain iv_photo.
        helper.itemView.findViewById<ImageView>(R.id.iv_photo).let {
            ImageLoader.loadWithPlaceholder(it,data.url)
        }

        helper.itemView.findViewById<TextView>(R.id.tv_photo_name)?.run {
            text = data.name
        }
    }
}
