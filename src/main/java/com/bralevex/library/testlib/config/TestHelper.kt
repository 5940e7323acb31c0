package com.bralevex.library.testlib.config

object TestHelper {

    /**
     * Process-wide holder; getContext returns null until init is called.
     */
    private var mCtx:TestingContext? = null

    fun init(ctx:TestingContext) {
        mCtx = ctx
    }

    fun getContext():TestingContext? {
        return mCtx
    }
}
