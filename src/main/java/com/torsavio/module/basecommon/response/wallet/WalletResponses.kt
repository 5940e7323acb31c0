package com.torsavio.module.basecommon.response.wallet

// Response data of the wallet calls of LxApi; amounts in fen, times in epoch ms, as strings.

data class AccountResponse(val balance: String? = null, val withdrawable: String? = null)

/**
 * Every field may be null. Amounts are fen strings: funds "5000" means 50 yuan.
 */
data class WithdrawListResponse(val list: List<WithdrawListItem>? = null, val pageNum: Int? = null, val pages: Int? = null) {
    /** status: 1 processing, 2 paid out, 3 failed. */
    data class WithdrawListItem(
        val withdrawNo: String? = null,
        val withdrawTime: String? = null,
        val funds: String? = null,
        val status: Int? = null,
        val statusShow: String? = null,
        val account: String? = null
    )
}
