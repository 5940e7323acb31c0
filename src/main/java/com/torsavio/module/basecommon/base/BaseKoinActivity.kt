package com.torsavio.module.basecommon.base

import com.bralevex.library.baselibrary.base.BaseBarActivity
import com.dorrenor.widget.toolbar.CustomToolbar
import com.torsavio.module.basecommon.LxApi
import org.koin.android.ext.android.inject

/**
 * Title-bar activity base with the backend api from Koin.
 */
abstract class BaseKoinActivity : BaseBarActivity() {
    /**
     * Resolved from Koin on first use, not at construction, so Koin only needs to be started by
     * then.
     */
    protected val lxApi: LxApi by inject()

    fun getApi(): LxApi = lxApi

    /** A full-screen page has no title bar. */
    open fun openFullScreenView(): Boolean = false

    override fun getToolbar(): CustomToolbar? = if (openFullScreenView()) null else super.getToolbar()

    open fun close() = finish()

    fun closeActivity() = finish()
}
