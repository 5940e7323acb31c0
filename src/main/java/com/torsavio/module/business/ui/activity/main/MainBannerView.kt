package com.torsavio.module.business.ui.activity.main

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bumptech.glide.Glide
import com.torsavio.module.basecommon.response.driver.AdsResponse

/**
 * The home banner: shows the ads one after another (5 s each); a tap opens the ad's page.
 */
class MainBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private var ads: List<AdsResponse.Ads> = emptyList()
    private var index = 0
    /**
     * Each tick asks for the next position; show() wraps it round.
     */
    private val next = Runnable { show(index + 1) }

    init {
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        image.setOnClickListener {
            // A tap on an ad with no link does nothing.
            ads.getOrNull(index)?.jumpUrl?.takeIf { it.isNotEmpty() }?.let { url ->
                JumpUtil.gotoWebview(url, Bundle().apply { putInt("r_page_from_type", 3) })
            }
        }
    }

    fun bindAds(response: AdsResponse) {
        ads = response.adList.orEmpty()
        show(0)
    }

    private fun show(position: Int) {
        // Cleared first, so a rebind or a tick never leaves two pending advances.
        removeCallbacks(next)
        if (ads.isEmpty()) return
        // Wraps past the end: with 3 ads, position 3 shows ad 0.
        index = position % ads.size
        Glide.with(image).load(ads[index].pictureUrl).into(image)
        // A single ad stays put and no timer is scheduled.
        if (ads.size > 1) postDelayed(next, INTERVAL_MS)
    }

    override fun onDetachedFromWindow() {
        // No tick runs after the view has left the window.
        removeCallbacks(next)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val INTERVAL_MS = 5000L
    }
}
