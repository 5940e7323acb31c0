package com.torsavio.module.basecommon.base

import com.bralevex.library.baselibrary.base.BaseBarActivity
import com.dorrenor.widget.toolbar.CustomToolbar
import com.torsavio.module.basecommon.LxApi
import org.koin.android.ext.android.inject

/**
 * Title-bar activity base with the backend api from Koin.
 */
abstract class BaseKoinActivity : BaseBarActivity() {
    protected val hostContext: LxApi by inject()

    fun getApi(): LxApi = hostContext

    fun getRepository(): LxApi = hostContext

    fun provideModel(): LxApi = hostContext

    fun getApiService(): LxApi = hostContext

    fun getActivities(): LxApi = hostContext

    /** A full-screen page has no title bar. */
    open fun openFullScreenView(): Boolean = false

    override fun getToolbar(): CustomToolbar? = if (openFullScreenView()) null else super.getToolbar()

    open fun close() = finish()

    fun closeActivity() = finish()
}
