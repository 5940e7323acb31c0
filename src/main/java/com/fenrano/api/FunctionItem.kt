package com.fenrano.api

import android.os.Bundle

/**
 * One cell of the personal centre's function grid: the route it opens, its name and icon, a red
 * dot, and the extras handed to the route.
 */
open class FunctionItem<T>(
    val path: String?,
    val name: String?,
    val icon: T?,
    var showBadge: Boolean = false,
    bundle: Bundle? = null
) {
    /**
     * This holds the same Bundle that was passed in, so the caller's later changes show here.
     */
    val pathValue: Bundle? = bundle

    /** A banner entry: route and picture only. */
    constructor(path: String?, icon: T?, bundle: Bundle? = null) : this(path, null, icon, false, bundle)
}

typealias MenuItem<T> = FunctionItem<T>
