package com.dorrenor.ordermodule.presenter.operate

import com.torsavio.module.basecommon.response.order.OrderDetail

/**
 * What the operation screen shows for one order state. Strategies name the page builder either
 * createPage or buildResult; each one overrides one of the two.
 */
interface Operate {
    /**
     * Each default calls the other, so a strategy that overrides neither recurses until the stack
     * overflows.
     */
    fun createPage(orderDetail: OrderDetail): FragmentResult = buildResult(orderDetail)

    fun buildResult(orderDetail: OrderDetail): FragmentResult = createPage(orderDetail)

    /** Final message states have no action bar. */
    fun getBottomBar(): BottomBarInfo = BottomBarInfo("", false)
}

/** Either a page to show or a message (and whether the screen then closes). */
class FragmentResult private constructor(val page: PageResult<OrderDetail>?, val error: ErrorResult?) {
    /**
     * Only these two constructors are public, so exactly one of page and error is non-null.
     */
    constructor(page: PageResult<OrderDetail>) : this(page, null)

    constructor(error: ErrorResult) : this(null, error)

    override fun toString(): String = (page ?: error).toString()
}
