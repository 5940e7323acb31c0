/*
 * Loads system messages page by page into a fragment and also marks all messages read. It can join
 * an activity and then open its detail page. pageNum is kept between calls, so refreshes and
 * load-more calls share one paging state.
 */
package com.torsavio.module.business.presenters

import androidx.fragment.app.FragmentActivity
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.business.ui.fragments.SystemMsgFragment
import com.bralevex.library.activity.utils.Utils
import com.bralevex.library.baselibrary.http.exec

class SystemMsgPresenter(val api: LxApi) {
    /**
     * Holds the next page to request. It is reset to 1 on refresh and advances only after a
     * non-empty page.
     */
    private var pageNum = 1
    private var pageSize = 10
    
    fun loadMessages(fragment: SystemMsgFragment, isRefresh: Boolean) {
        if (isRefresh) pageNum = 1
        exec(api.getMessageList(pageNum, pageSize), fragment, { data ->
            if (data != null) {
                if (!data.list.isNullOrEmpty()) {
                    // With pageSize 10, a page of 7 items advances pageNum from 1 to 2, and the
                    // check below then ends loading because 7 is in 1 until 10.
                    pageNum++
                }
                if (isRefresh) {
                    fragment.refreshList(data)
                } else {
                    fragment.appendList(data)
                }

                // An empty page while loading more, or a page shorter than pageSize, ends the list
                if (!isRefresh && data.list.isNullOrEmpty()) {
                    fragment.finishLoading()
                } else if (data.list.orEmpty().size in 1 until pageSize) {
                    fragment.finishLoading()
                }

                // Loading also ends when the server reports that the current page is the last one,
                // even if that page was full.
                if (data.pageNum == data.pages) {
                    fragment.finishLoading()
                }
            } else {
                fragment.finishLoading()
            }
        }, { httpError ->
            fragment.showError(httpError.msg ?: "暂无数据", isRefresh)
        }, { apiException ->
            fragment.showError(apiException.msg ?: "暂无数据", isRefresh)
        })
    }
    
    fun markAllRead(fragment: SystemMsgFragment) {
        // All three callbacks are empty, so both the result and any failure are ignored.
        exec(api.updateAllReadMsg(), fragment, {}, {}, {})
    }


    fun joinActivity(activityId: String, activityDate: String, activity: FragmentActivity) {
        // On success, a non-null item opens its detail page. Both error callbacks are empty, so
        // failures show nothing to the user.
        exec(api.joinActivity(activityId, activityDate), activity, true, { data ->
            data?.let { activityItemBean ->
                Utils.jumpActivityDetail(activityItemBean)
            }
        }, {
        }, {
        })
    }
}
