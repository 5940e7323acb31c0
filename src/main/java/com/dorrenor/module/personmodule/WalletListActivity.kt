/*
 * The bill list. Three BillListFragment pages sit in a ViewPager, one each for all, income and
 * expense bills. The date range, the selected type ids and the filter grid are kept here. The bill
 * config fills the grid. Confirm and reset reload every attached fragment. Each page reports its
 * monthly totals through renderMonthlyBill, and they are cached by page index so that switching
 * tabs can show them again.
 */
package com.dorrenor.module.personmodule

import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bralevex.library.util.base.ConvertHelper
import com.dorrenor.module.personmodule.adapter.BillFilterGridAdapter
import com.dorrenor.module.personmodule.adapter.WalletFragmentPagerAdapter
import com.dorrenor.module.personmodule.fragments.BillListFragment
import com.dorrenor.module.personmodule.presenter.BillPresenter
import com.fenrano.api.setOnClick
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.response.wallet.BillConfig
import com.torsavio.module.basecommon.response.wallet.BillMonthly
import java.util.Calendar
import java.util.Date

/**
 * The bill list: all / income / expense tabs, each a [BillListFragment], over a date range
 * (this month by default) and the bill types chosen in the filter grid.
 */
class WalletListActivity : BaseKoinActivity() {
    /**
     * Public state for other code. Here the only use is handing selectedIds to the filter adapter
     * in initData.
     */
    var selectedIds: SparseArray<Int?>? = SparseArray()
    var extraIds: SparseArray<Int?>? = SparseArray()
    /**
     * The dates start as this month's range, set in initData.
     */
    var selectedStartDate: Date? = null
    var selectedEndDate: Date? = null

    /**
     * The order here sets the page order: index 0 is all, 1 income, 2 expense. It must match the
     * tabs array and the size-3 monthly cache.
     */
    private val fragments = listOf(BillListFragment.newInstance(BillListFragment.TYPE_ALL),
        BillListFragment.newInstance(BillListFragment.TYPE_INCOME), BillListFragment.newInstance(BillListFragment.TYPE_EXPENSE))
    private val filterAdapter = BillFilterGridAdapter()
    private val tabs = intArrayOf(R.id.tv_tab_all, R.id.tv_tab_income, R.id.tv_tab_expense)
    /**
     * Set in initView. renderMonthlyBill and the tab listeners read it, so they must not run
     * before initView.
     */
    private lateinit var pager: ViewPager
    /** Each tab's last monthly summary, shown again when the tab comes into view. */
    private val monthly = arrayOfNulls<BillMonthly>(3)

    override fun getLayoutId(): Int = R.layout.activity_wallet_list

    override fun getBarTitle(): String = getString(R.string.str_bill_list)

    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back

    /**
     * The end date is the current moment. The start is the first day of the same month with hour,
     * minute and second at zero. For example, the 15th at 14:30:12 gives the 1st at 00:00:00.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val calendar = Calendar.getInstance()
        selectedEndDate = calendar.time
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        selectedStartDate = calendar.time
        // The adapter gets the selection array before the types arrive from loadBillConfig.
        filterAdapter.selectedTypeIds = selectedIds
        // The config request gets this activity, and showFilterTypes is the public entry for its
        // types.
        BillPresenter(getApi()).loadBillConfig(this)
    }

    override fun initView() {
        pager = findViewById(R.id.viewPager)
        val pagerAdapter = WalletFragmentPagerAdapter(supportFragmentManager)
        // The page titles are the current texts of the three tab views, in the same order as the
        // fragments.
        pagerAdapter.setData(fragments, tabs.map { findViewById<TextView>(it).text.toString() }.toTypedArray())
        pager.adapter = pagerAdapter
        val grid = findViewById<RecyclerView>(R.id.rv_filter)
        // The filter grid shows three type chips per row.
        grid.layoutManager = GridLayoutManager(this, 3)
        grid.adapter = filterAdapter
    }

    override fun registerListener() {
        // Tapping tab view i shows page i.
        tabs.forEachIndexed { index, id -> findViewById<View>(id).setOnClickListener { pager.currentItem = index } }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // A cached summary for the new page is shown again. A page with no summary yet
                // leaves the previous figures on screen.
                monthly[position]?.let { renderMonthlyBill(position, it) }
            }
        })
        filterAdapter.setOnItemClickListener { _, _, position ->
            filterAdapter.getItem(position)?.let { filterAdapter.toggleSelection(position, it) }
        }
        findViewById<View>(R.id.tv_filter_reset).setOnClick {
            // The selection is cleared before the reload, so the fragments load without a type
            // filter.
            filterAdapter.clearSelection()
            reloadAll()
        }
        findViewById<View>(R.id.tv_filter_confirm).setOnClick { reloadAll() }
    }

    private fun reloadAll() {
        // Fragments not yet attached are skipped.
        fragments.filter { it.isAdded }.forEach { it.loadData(true) }
    }

    fun showFilterTypes(types: List<BillConfig.ConfigType>) {
        filterAdapter.setNewData(types.toMutableList())
    }

    /**
     * type is the page index 0 to 2. A value outside that range throws.
     */
    fun renderMonthlyBill(type: Int, data: BillMonthly) {
        monthly[type] = data
        // The summary is always cached, but it is drawn only when it belongs to the visible page.
        // For example, expense totals that arrive while the all page is showing appear once the
        // user swipes to page 2.
        if (type != pager.currentItem) return
        findViewById<TextView>(R.id.tv_monthly_income).text = ConvertHelper.fen2yuan(data.income, true)
        findViewById<TextView>(R.id.tv_monthly_expense).text = ConvertHelper.fen2yuan(data.expense, true)
    }
}
