package com.torsavio.module.business.ui.window

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralevex.library.baselibrary.entity.UserEntity
import com.fenrano.api.dpToPx

/**
 * The floating window: the app icon on top (36 dp, brings the app forward) and the work status
 * below it (acts on the status).
 */
class SuspendWindowLayout(context: Context) : LinearLayout(context) {
    private val statusText = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        background = GradientDrawable().apply {
            setColor(Color.WHITE)
            // dpToPx gives whole pixels, but the radius takes a float.
            cornerRadius = dpToPx(8f).toFloat()
        }
        val icon = ImageView(context).apply { setImageDrawable(context.applicationInfo.loadIcon(context.packageManager)) }
        addView(icon, LayoutParams(dpToPx(36f), dpToPx(36f)))
        statusText.gravity = Gravity.CENTER
        addView(statusText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /** The work status number of [UserEntity.WorkStatus]. */
    fun setStatus(state: Int?) {
        // Any other status, null included, shows the third label.
        statusText.text = when (state) {
            UserEntity.WorkStatus.ONLINE.state -> "听单中"
            UserEntity.WorkStatus.ON_SERVICE.state -> "服务中"
            else -> "出车"
        }
    }
}
