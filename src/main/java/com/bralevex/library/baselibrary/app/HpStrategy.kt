/*
 * Non-SaaS strategy that opens the brand choice route first.
 */
package com.bralevex.library.baselibrary.app

class HpStrategy : AppStrategy {

    override fun isSaaS(): Boolean {
        return false
    }

    override fun defaultPage(): String {
        return "/person/choose_brand"
    }
}
