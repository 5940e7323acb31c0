package com.bralevex.library.activity.utils

import android.content.Context
import android.content.res.Resources
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.bralevex.library.baselibrary.utils.JumpUtil

/**
 * Helpers of the driver-activity (campaign) pages.
 */
object Utils {
    /** The width the activity pages were drawn for, in design units. */
    private const val DESIGN_WIDTH = 375f

    /** Opens the page of a campaign the driver joined. */
    @JvmStatic
    fun jumpActivityDetail(bean: ActivityItemBean) {
        // The page gets the whole bean under EXTRA_DATA.
        JumpUtil.gotoPath("/activity/rank", extras = mapOf("EXTRA_DATA" to bean))
    }

    /** A size of the design in pixels of this screen: the design's width maps to the screen's. */
    @JvmStatic
    fun getRawSize(size: Float): Int = (size * Resources.getSystem().displayMetrics.widthPixels / DESIGN_WIDTH).toInt()

    /** "¥" and the amount, the "¥" at the given size in sp. */
    @JvmStatic
    fun setPrice(context: Context, amount: String?, textSizeSp: Float): CharSequence {
        // A null amount shows as ¥0; the amount is not formatted.
        val text = SpannableString("¥${amount ?: "0"}")
        // scaledDensity follows the user's font size: 10sp at 3.0 gives 30px.
        val px = (textSizeSp * context.resources.displayMetrics.scaledDensity).toInt()
        // Only index 0, the ¥ sign, is resized; the amount keeps the TextView's size.
        text.setSpan(AbsoluteSizeSpan(px), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }
}
