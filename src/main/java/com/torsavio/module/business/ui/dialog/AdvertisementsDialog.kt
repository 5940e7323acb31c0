/*
 * Shows a list of ads in a dialog one at a time, with index holding the position on screen. The
 * constructor builds the picture above a close mark and calls showAd for the first ad. Each tap on
 * the close mark moves index forward through showAd and dismisses after the last ad. A tap on the
 * picture reads the ad at index and, when it has a link, dismisses the dialog and opens that link
 * in the web view.
 */
package com.torsavio.module.business.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bumptech.glide.Glide
import com.fenrano.api.dpToPx
import com.torsavio.module.basecommon.response.driver.AdsResponse
import com.torsavio.module.business.R

/**
 * The pop-up ads of the home page, one after another: a tap on the picture opens the ad's page, the
 * close mark shows the next ad or closes.
 */
class AdvertisementsDialog(private val activity: Activity, private val ads: List<AdsResponse.Ads>) : Dialog(activity) {
    private val picture = ImageView(activity).apply { adjustViewBounds = true }
    private var index = 0

    init {
        val close = TextView(activity).apply {
            text = "×"
            textSize = 24f
            gravity = Gravity.CENTER
        }
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(picture, LinearLayout.LayoutParams(dpToPx(280f), dpToPx(360f)))
            addView(close, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        })
        picture.setOnClickListener {
            // getOrNull keeps an empty ads list from throwing, and a missing or empty jumpUrl
            // makes the tap do nothing.
            ads.getOrNull(index)?.jumpUrl?.takeIf { it.isNotEmpty() }?.let { url ->
                dismiss()
                JumpUtil.gotoWebview(url, Bundle().apply { putInt("r_page_from_type", 3) })
            }
        }
        close.setOnClickListener { if (index + 1 < ads.size) showAd(index + 1) else dismiss() }
        showAd(0)
    }

    private fun showAd(position: Int) {
        index = position
        Glide.with(activity).load(ads.getOrNull(position)?.pictureUrl).placeholder(R.drawable.business_ic_tool).into(picture)
    }
}
