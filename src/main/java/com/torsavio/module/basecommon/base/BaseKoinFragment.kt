package com.torsavio.module.basecommon.base

import androidx.fragment.app.Fragment
import com.torsavio.module.basecommon.LxApi
import org.koin.android.ext.android.inject

/**
 * Fragment base with the backend api from Koin.
 */
abstract class BaseKoinFragment : Fragment() {
    /**
     * Resolved from Koin on first access, not when the fragment is built.
     */
    protected val lxApi: LxApi by inject()

    fun getApi(): LxApi = lxApi
}
