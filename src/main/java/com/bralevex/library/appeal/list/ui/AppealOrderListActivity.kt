/*
 * Shows the driver's penalties in pages of ten. Page 1 loads at start and the next page loads on
 * each load-more. pageNum records the last page loaded and moves only on success, so a failed load
 * retries the same page. Tapping a row's child view either opens the appeal editor with the
 * penalty and its row index, or toasts why it cannot be appealed. The penalty the editor sends
 * back replaces that row in place.
 */
package com.bralevex.library.appeal.list.ui

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.appeal.R
import com.bralevex.library.appeal.http.AppealApi
import com.bralevex.library.appeal.list.adapter.AppealOrderListAdapter
import com.bralevex.library.appeal.list.bean.PunishDetail
import com.bralevex.library.appeal.view.AppealLoadMoreView
import com.bralevex.library.baselibrary.base.BaseBarActivity
import com.bralevex.library.baselibrary.http.exec
import com.dorrenor.widget.toast.ToastUtil

/**
 * /appeal/order: the driver's penalties, page by page. A row's appeal button opens /appeal/edit;
 * the penalty it sends back replaces the row. Rows that cannot be appealed show their appeal state.
 */
@Route(path = "/appeal/order")
class AppealOrderListActivity : BaseBarActivity() {
    private val adapter = AppealOrderListAdapter()
    /**
     * Stays 0 until the first page arrives, then holds the number of the last page added.
     */
    private var pageNum = 0

    override fun getBarTitle() = "处置申诉"

    override fun getLayoutId() = R.layout.activity_appeal_order_list

    override fun initData(savedInstanceState: Bundle?) = load(1)

    override fun initView() {
        val list = findViewById<RecyclerView>(R.id.appeal_list)
        list.layoutManager = LinearLayoutManager(this)
        adapter.setLoadMoreView(AppealLoadMoreView("没有更多了"))
        adapter.setOnLoadMoreListener({ load(pageNum + 1) }, list)
    }

    override fun registerListener() {
        adapter.setOnItemChildClickListener { _, _, position ->
            val item = adapter.getItem(position).apply { this.position = position }
            if (item.canAppeal()) {
                ARouter.getInstance().build("/appeal/edit").withLong("PARAMS_ID", item.id)
                    .withParcelable("POSITION_DATA", item).navigation(this, REQUEST_APPEAL)
            } else {
                // Shows the appeal state when there is one, else the penalty state.
                ToastUtil.show(item.appealStateShow ?: item.punishStateShow)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val detail = data?.getParcelableExtra<PunishDetail>("POSITION_DATA") ?: return
        // A returned index at or past the current row count is ignored rather than written. For
        // example, index 12 with 10 rows loaded changes nothing.
        if (requestCode == REQUEST_APPEAL && resultCode == RESULT_OK && detail.position < adapter.data.size) {
            adapter.data[detail.position] = detail
            adapter.notifyItemChanged(detail.position)
        }
    }

    private fun load(page: Int) {
        exec(AppealApi.instance.getPunishList(page, PAGE_SIZE), this, { result ->
            val items = result?.list.orEmpty()
            // Page 1 replaces the rows, and later pages append to them.
            if (page == 1) adapter.setNewData(items.toMutableList()) else adapter.addData(items)
            pageNum = page
            // A missing page count counts as the last page. With pages 3, page 2 keeps load-more
            // open and page 3 ends it.
            if (page >= (result?.pages ?: page)) adapter.loadMoreEnd() else adapter.loadMoreComplete()
        }, {
            ToastUtil.show(it.msg)
            // Marks the load as failed. The next load-more asks for pageNum + 1 again, which is
            // the same page.
            adapter.loadMoreFail()
        }, {
            ToastUtil.show(it.msg)
            adapter.loadMoreFail()
        })
    }

    private companion object {
        const val REQUEST_APPEAL = 3100
        const val PAGE_SIZE = 10
    }
}
