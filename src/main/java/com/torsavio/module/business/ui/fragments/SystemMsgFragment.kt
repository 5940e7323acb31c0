/*
 * Shows the server's notices and hands itself to SystemMsgPresenter for each page load. Its public
 * methods take the results: refreshList for a first page, appendList for a further page,
 * finishLoading for the end of data and showError for a failure. Scrolling to the end asks for the
 * next page through the adapter's load-more. A tapped notice that has an activity id asks the
 * presenter to join that activity. The companion's start routes a home tool by its skipId and
 * appCode.
 */
package com.torsavio.module.business.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.activity.utils.Utils
import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.dorrenor.widget.toast.ToastUtil
import com.torsavio.module.basecommon.base.BaseKoinFragment
import com.torsavio.module.basecommon.response.driver.MessageListResponse
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.SystemMsgPresenter
import com.torsavio.module.business.ui.activity.MessagesActivity
import com.torsavio.module.business.ui.adapter.SystemMessageAdapter

/**
 * The server's system notices, ten a page with load-more; shown notices count as read; a notice of
 * an activity joins it and opens the activity.
 */
class SystemMsgFragment : BaseKoinFragment() {

    private val presenter by lazy { SystemMsgPresenter(lxApi) }
    private val adapter = SystemMessageAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.business_fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.rv_messages)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // Each load-more request must end in appendList, finishLoading or showError with isRefresh
        // false, or the adapter's footer stays in its loading state.
        adapter.setOnLoadMoreListener({ presenter.loadMessages(this, false) }, list)
        adapter.setOnItemClickListener { _, _, position ->
            val message = adapter.getItem(position)
            val activityId = message?.activityId
            // A notice without an activity id does nothing when tapped, and a missing activity
            // date is sent as an empty string.
            if (!activityId.isNullOrEmpty()) {
                presenter.joinActivity(activityId, message.activityDate.orEmpty(), requireActivity())
            }
        }
        reload()
    }

    /** Loads the first page again. */
    fun reload() {
        if (view != null) presenter.loadMessages(this, true)
    }

    fun refreshList(data: MessageListResponse) {
        val messages = data.list.orEmpty()
        adapter.setNewData(messages.toMutableList())
        showEmpty(if (messages.isEmpty()) getString(R.string.str_no_message) else null)
        // Only non-empty pages on a fragment that is not hidden mark the notices read, so a hidden
        // fragment leaves them unread.
        if (messages.isNotEmpty() && !isHidden) presenter.markAllRead(this)
    }

    fun appendList(data: MessageListResponse) {
        adapter.addData(data.list.orEmpty())
        adapter.loadMoreComplete()
    }

    fun finishLoading() {
        adapter.loadMoreEnd()
    }

    fun showError(msg: String, isRefresh: Boolean) {
        if (isRefresh) {
            // A failed first load keeps any rows already shown and shows the message only when the
            // list is empty; a failed next page puts the footer into its failed state.
            if (adapter.data.isEmpty()) showEmpty(msg)
        } else {
            adapter.loadMoreFail()
        }
        ToastUtil.show(context, msg)
    }

    private fun showEmpty(msg: String?) {
        view?.findViewById<TextView>(R.id.tv_empty)?.apply {
            text = msg
            visibility = if (msg == null) View.GONE else View.VISIBLE
        }
    }

    companion object {
        private const val APP_RANK = "rank"

        /**
         * Opens a tool of the home grid: a web tool by its address, an in-app page by its route, the
         * ranking of campaign [skipId] for "rank", else the system notices.
         */
        @JvmStatic
        fun start(appCode: String?, skipId: String?, activity: Activity) {
            // The branches are checked in order: appCode "rank" with skipId "/x" takes the route
            // branch, not the ranking, and a null skipId with any other appCode opens the notices.
            when {
                skipId != null && skipId.startsWith("http") ->
                    JumpUtil.gotoWebview(skipId, Bundle().apply { putString("r_title", appCode) })
                skipId != null && skipId.startsWith("/") -> JumpUtil.gotoPath(skipId, context = activity)
                appCode == APP_RANK -> Utils.jumpActivityDetail(ActivityItemBean(activityId = skipId))
                else -> activity.startActivity(
                    Intent(activity, MessagesActivity::class.java).putExtra(MessagesActivity.KEY_GOTO_NOTIFICATION, true)
                )
            }
        }
    }
}
