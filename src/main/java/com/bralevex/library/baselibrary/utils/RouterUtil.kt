package com.bralevex.library.baselibrary.utils

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

object RouterUtil {
    /** The postcard of a route with its destination filled in. */
    @JvmStatic
    fun getPostcard(path: String): Postcard {
        val postcard = ARouter.getInstance().build(path)
        // completion resolves the path against the route table and fills in the destination; build
        // alone only carries the path.
        LogisticsCenter.completion(postcard)
        return postcard
    }
}
