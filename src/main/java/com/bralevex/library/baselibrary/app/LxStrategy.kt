/*
 * SaaS strategy, also the default, that opens the mobile login route first.
 */
package com.bralevex.library.baselibrary.app

class LxStrategy : AppStrategy {

    override fun isSaaS(): Boolean {
        return true
    }

    override fun defaultPage(): String {
        return "/login/mobile"
    }
}
