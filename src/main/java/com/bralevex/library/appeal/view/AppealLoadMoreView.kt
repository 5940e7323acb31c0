/*
 * Footer for BaseQuickAdapter lists that load more items on demand. It uses its own layout but the
 * library's view ids for the loading, failed and end states. When every item has loaded, it can
 * replace the end text with endText.
 */
package com.bralevex.library.appeal.view

import android.text.TextUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.bralevex.library.appeal.R

class AppealLoadMoreView @JvmOverloads constructor(
    var endText: String? = ""
): LoadMoreView() {
    override fun getLayoutId(): Int {
        return R.layout.appeal_view_load_more
    }

    override fun getLoadingViewId(): Int {
        return com.chad.library.R.id.load_more_loading_view
    }

    override fun getLoadFailViewId(): Int {
        return com.chad.library.R.id.load_more_load_fail_view
    }

    override fun getLoadEndViewId(): Int {
        return com.chad.library.R.id.load_more_load_end_view
    }

    override fun convert(holder: BaseViewHolder?) {
        super.convert(holder)
        // status 4: all data loaded
        if (loadMoreStatus == STATUS_END && !TextUtils.isEmpty(endText)) {
            holder?.setText(R.id.load_end_text, endText)
        }
    }
}
