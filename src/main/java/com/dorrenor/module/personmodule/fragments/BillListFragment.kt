/*
 * Shows one type of bill as a paged list of daily groups, each expanding into its transactions.
 * After onViewCreated builds the adapter, it creates the presenter and requests the first page.
 * Every request takes its date range and filter ids from the hosting WalletListActivity and passes
 * the fragment itself to loadBills. The public showBills, appendBills, showError, endLoadMore and
 * showMonthlyBill methods then update the list or the host. Pull-to-refresh and load-more lock
 * each other out until setRefreshing(false) re-enables both.
 */
package com.dorrenor.module.personmodule.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.torsavio.module.basecommon.base.BaseKoinFragment
import com.torsavio.module.basecommon.response.wallet.Bill
import com.torsavio.module.basecommon.response.wallet.BillDaily
import com.torsavio.module.basecommon.response.wallet.BillMonthly
import com.dorrenor.module.personmodule.R
import com.dorrenor.module.personmodule.WalletListActivity
import com.dorrenor.module.personmodule.adapter.BillAdapter
import com.dorrenor.module.personmodule.presenter.BillPresenter
import com.dorrenor.widget.viewgroup.CustomLoadMoreView
import kotlinx.android.synthetic.main.fragment_bill_list.*
import java.util.ArrayList
import java.util.Date

class BillListFragment : BaseKoinFragment() {
    private var presenter: BillPresenter? = null
    /**
     * One of the TYPE_ constants, read from the arguments in onCreateView and sent with every
     * loadBills call.
     */
    private var billType = 0
    /**
     * Assigned only in initAdapter, so anything that touches it must run after initView in
     * onViewCreated.
     */
    private lateinit var mAdapter: BillAdapter

    private fun initView() {
        recyclerView?.layoutManager = LinearLayoutManager(context)
        initAdapter()
    }

    private fun loadMore() {
        loadData(false)
    }

    /**
     * Joins the values of selectedIds and then extraIds, with no de-duplication. A null value
     * becomes 0. For selected {3, 5} and extra {7} the result is [3, 5, 7]. With no
     * WalletListActivity host it returns an empty array.
     */
    private fun getFilterIds(): Array<Int> {
        val idList = ArrayList<Int>()
        val selectedIds = (activity as? WalletListActivity)?.selectedIds
        val extraIds = (activity as? WalletListActivity)?.extraIds
        if (selectedIds != null) {
            for (i in 0 until selectedIds.size()) {
                idList.add(selectedIds.valueAt(i) ?: 0)
            }
        }
        if (extraIds != null) {
            for (i in 0 until extraIds.size()) {
                idList.add(extraIds.valueAt(i) ?: 0)
            }
        }
        return idList.toTypedArray()
    }

    private fun initPresenter() {
        // Runs after initView because loading ends in callbacks that use mAdapter, which initView
        // creates.
        presenter = BillPresenter(getApi())
        setRefreshing(true)
        reload()
    }

    private fun reload() {
        loadData(true)
    }

    private fun initAdapter() {
        mAdapter = BillAdapter(ArrayList())
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        // A pull-to-refresh turns off load-more so that both cannot run at once.
        swipeRefreshLayout?.setOnRefreshListener {
            reload()
            mAdapter.setEnableLoadMore(false)
        }
        // A load-more turns off pull-to-refresh for the same reason. setRefreshing(false) turns
        // both back on.
        mAdapter.setOnLoadMoreListener( {
            loadMore()
            swipeRefreshLayout?.isEnabled = false
        }, recyclerView)
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        // Lifts the empty text 100dp by adding a bottom margin. The cast assumes the text's parent
        // is a LinearLayout.
        val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_view, null)
        val tvEmpty: TextView? = emptyView?.findViewById(R.id.tv_empty)
        val params = tvEmpty?.layoutParams as LinearLayout.LayoutParams?
        params?.bottomMargin = SizeUtils.dp2px(100f)
        tvEmpty?.layoutParams = params
        mAdapter.emptyView = emptyView
        recyclerView?.adapter = mAdapter

        // Only Bill rows open the detail screen; a click on a BillDaily group header does nothing.
        // The income flag comes from BillPresenter.isIncome on the bill's funds.
        mAdapter.setOnItemClickListener { adapter, view, i ->
            val data = adapter.getItem(i)
            if (data is Bill && activity != null) {
                ARouter.getInstance().build("/person/walletdetail")
                        .withString("ID", data.transactionsNo)
                        .withBoolean("is_income",BillPresenter.isIncome(data.funds))
                        .navigation()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // requireArguments throws if the fragment has no arguments, so create it through
        // newInstance.
        billType = requireArguments().getInt("BILL_TYPE")
        return inflater.inflate(R.layout.fragment_bill_list, null)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initPresenter()
    }

    fun endLoadMore() {
        setRefreshing(false)
        mAdapter?.loadMoreEnd()
    }

    private fun setRefreshing(refreshing: Boolean) {
        if (refreshing) {
            swipeRefreshLayout?.isRefreshing = true
        } else {
            swipeRefreshLayout?.isEnabled = true
            mAdapter.setEnableLoadMore(true)
            val refreshView = swipeRefreshLayout
            // Hides the spinner after 500 ms. The layout is captured in a local so the posted
            // lambda does not look it up again.
            refreshView?.postDelayed({ refreshView.isRefreshing = false }, 500)
        }
    }

    fun loadData(refresh: Boolean) {
        if (refresh) {
            setRefreshing(true)
        }
        // If the host has no selected dates, both ends default to the current moment.
        val startDate = (activity as? WalletListActivity)?.selectedStartDate ?: Date()
        val endDate = (activity as? WalletListActivity)?.selectedEndDate ?: Date()
        presenter?.loadBills(billType, getFilterIds(), startDate, endDate, refresh, this)
    }

    /**
     * Handles a next page. It links each group to its transactions, appends the groups, and
     * expands only the newly added ones.
     */
    fun appendBills(data: List<BillDaily>?) {
        setRefreshing(false)
        if (data != null) {
            for (item in data) {
                item.setSubItems(item.transactionsList)
            }
            mAdapter?.addData(data)
            expandItems(data.size)
        }
        mAdapter?.loadMoreComplete()
    }

    /**
     * Handles a refresh. setNewData(null) clears the old rows before the scroll to the top, and
     * the new groups then replace them fully expanded.
     */
    fun showBills(data: List<BillDaily>?) {
        setRefreshing(false)
        if (data != null) {
            for (item in data) {
                item.setSubItems(item.transactionsList)
            }
            mAdapter?.setNewData(null)
            recyclerView?.smoothScrollToPosition(0)
            mAdapter?.setNewData(data)
            mAdapter.expandAll()
        }
    }

    /**
     * A refresh error empties the list and shows errMsg in the empty view. A paging error only
     * marks load-more as failed, so the existing rows stay.
     */
    fun showError(errMsg: String, refresh: Boolean) {
        setRefreshing(false)
        if (refresh) {
            mAdapter?.setNewData(emptyList())
            val emptyView = mAdapter.emptyView
            val tvEmpty: TextView = emptyView?.findViewById(R.id.tv_empty)
                    ?: return
            tvEmpty.text = errMsg
        } else {
            mAdapter?.loadMoreFail()
        }
    }

    fun showMonthlyBill(data: BillMonthly) {
        (activity as? WalletListActivity)?.renderMonthlyBill(billType,data)
    }

    // Expands the trailing groups, walking back from the last adapter position
    private fun expandItems(count: Int) {
        // Walks from the last adapter position down, touching exactly the count new groups. After 3
        // groups are appended to 10 existing rows with 1 header, positions 13 down to 11 are
        // expanded; going downward keeps the lower positions valid as children are inserted.
        for (i in mAdapter.headerLayoutCount + mAdapter.data.size - 1 downTo mAdapter.headerLayoutCount + mAdapter.data.size - count) {
            mAdapter.expandAll(i, false, false)
        }
    }

    /**
     * TYPE_ALL = 0, TYPE_INCOME = 1 and TYPE_EXPENSE = 2 are the values expected by newInstance.
     */
    companion object {
        const val TYPE_ALL = 0
        const val TYPE_EXPENSE = 2
        const val TYPE_INCOME = 1
        fun newInstance(type: Int): BillListFragment {
            val fragment = BillListFragment()
            val args = Bundle()
            // The "BILL_TYPE" key must match the one read in onCreateView.
            args.putInt("BILL_TYPE",type)
            fragment.arguments = args
            return fragment
        }
    }


}
