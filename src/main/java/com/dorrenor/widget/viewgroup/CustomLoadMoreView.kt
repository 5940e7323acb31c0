package com.dorrenor.widget.viewgroup

import com.chad.library.R
import com.chad.library.adapter.base.loadmore.LoadMoreView

/** The lists' load-more footer: loading, failed (tap to retry) and all-loaded rows. */
class CustomLoadMoreView : LoadMoreView() {
    /**
     * This uses the library's own footer layout, so the three ids below must exist in that layout.
     */
    override fun getLayoutId(): Int = R.layout.brvah_quick_view_load_more
    override fun getLoadingViewId(): Int = R.id.load_more_loading_view
    override fun getLoadFailViewId(): Int = R.id.load_more_load_fail_view
    override fun getLoadEndViewId(): Int = R.id.load_more_load_end_view
}
