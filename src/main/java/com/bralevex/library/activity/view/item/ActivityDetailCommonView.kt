package com.bralevex.library.activity.view.item

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bralevex.library.activity.R
import com.bralevex.library.activity.utils.Utils
import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.fenrano.api.formatDate

/**
 * The card of an activity: its title and start date. In a list (a type other than 1) it shows a
 * "more" hint, and a tap opens the activity's own page; on that page (type 1) it only shows.
 */
class ActivityDetailCommonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        // Inflates into this LinearLayout, so the layout's views are its children.
        inflate(context, R.layout.view_activity_detail_common, this)
    }

    fun initView(type: Int) {
        // Only type 1, the activity's own page, hides the hint.
        findViewById<View>(R.id.activity_detail_more).visibility = if (type == 1) View.GONE else View.VISIBLE
    }

    fun initData(data: ActivityItemBean) {
        findViewById<TextView>(R.id.activity_detail_title).text = data.title
        // No start date leaves the field empty.
        findViewById<TextView>(R.id.activity_detail_date).text = data.startDate?.let { "开始日期：" + formatDate(it) }
    }

    fun registerListener(data: ActivityItemBean?) {
        // A bean already shown on its own page does not open it again; a null bean does nothing.
        setOnClickListener { if (data != null && !data.activityDetail) Utils.jumpActivityDetail(data) }
    }

    fun onDestroy() {
        // Drops the listener and the bean it holds.
        setOnClickListener(null)
    }
}
