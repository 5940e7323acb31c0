package com.bralevex.library.baselibrary.app

/**
 * Chooses app-specific behaviour: the SaaS flag and the route opened at start.
 */
interface AppStrategy {
    /**
     * @return 是否是saas
     */
    fun isSaaS(): Boolean

    /**
     * @return 默认打开的页面
     */
    fun defaultPage(): String
}
