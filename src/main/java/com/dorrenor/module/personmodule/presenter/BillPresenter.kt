package com.dorrenor.module.personmodule.presenter

import com.bralevex.library.baselibrary.http.exec
import com.dorrenor.module.personmodule.WalletListActivity
import com.dorrenor.module.personmodule.fragments.BillListFragment
import com.torsavio.module.basecommon.LxApi
import java.util.Date

/**
 * Loads one bill tab page by page (days with their bills), its monthly summary on refresh, and
 * the filter types of the wallet list.
 */
class BillPresenter(val api: LxApi) {
    /**
     * Last page loaded successfully. It changes only on success, so a failed load-more asks for
     * the same page again.
     */
    private var pageNum = 1

    fun loadBills(type: Int, ids: Array<Int>, start: Date, end: Date, refresh: Boolean, view: BillListFragment) {
        // A refresh restarts at page 1; otherwise the next page is asked for.
        val page = if (refresh) 1 else pageNum + 1
        exec(api.getBills(type, ids.joinToString(","), start.time, end.time, page, PAGE_SIZE), view, {
            pageNum = page
            if (refresh) view.showBills(it) else view.appendBills(it)
            // A short page (fewer than 20 entries, or a null response) is taken as the last one.
            if ((it?.size ?: 0) < PAGE_SIZE) view.endLoadMore()
        }, { view.showError(it.msg ?: "", refresh) }, { view.showError(it.msg ?: "", refresh) })
        if (refresh) {
            // The summary is fetched only on refresh, and its failures are ignored.
            exec(api.getMonthlyBill(type, ids.joinToString(","), start.time, end.time), view, {
                it?.let { monthly -> view.showMonthlyBill(monthly) }
            }, {}, {})
        }
    }

    fun loadBillConfig(activity: WalletListActivity) {
        exec(api.getBillConfig(), activity, {
            activity.showFilterTypes(it?.types.orEmpty())
        }, {}, {})
    }

    companion object {
        const val PAGE_SIZE = 20

        /** Incoming money has a positive amount (fen). */
        fun isIncome(funds: String?): Boolean = (funds?.toBigDecimalOrNull()?.signum() ?: 0) > 0
    }
}
