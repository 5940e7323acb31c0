/*
 * Base for operations that need a Context, kept as mCtx for string lookups.
 */
package com.dorrenor.ordermodule.presenter.operate

import android.content.Context

abstract class OperateBase(val mCtx: Context) : Operate {

    abstract override fun getBottomBar(): BottomBarInfo
}
