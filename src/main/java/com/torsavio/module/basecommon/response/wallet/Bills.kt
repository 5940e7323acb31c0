package com.torsavio.module.basecommon.response.wallet

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

// Wallet bills: one day's group (list row type 0) holding its transactions (row type 1).
// Amounts in fen (negative = expense), times in epoch ms, as strings.

data class Bill(
    val transactionsNo: String? = null,
    val typeId: Int? = null,
    val typeName: String? = null,
    val funds: String? = null,
    val createdAt: String? = null
) : MultiItemEntity {
    /**
     * Row type 1 must differ from BillDaily's 0. funds "-1500" is a 15 yuan expense.
     */
    override fun getItemType(): Int = 1
}

class BillDaily(val time: String? = null, val totalFunds: String? = null, val transactionsList: List<Bill>? = null) :
    AbstractExpandableItem<Bill>(), MultiItemEntity {
    /**
     * Row type 0: the day's header, which expands to its transactions.
     */
    override fun getItemType(): Int = 0
}

/** Totals of the chosen period. */
data class BillMonthly(val income: String? = null, val expense: String? = null)

/** The bill types the list can be filtered by. */
data class BillConfig(val types: List<ConfigType>? = null) {
    data class ConfigType(val typeId: Int? = null, val typeName: String? = null)
}
