package com.torsavio.module.basecommon.config

import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.config.EnvConfigManager
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.log.LogUtil
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.response.common.StsResponse
import org.koin.core.context.GlobalContext

/**
 * Loads the app's common config (links, support phone, brand) into [CommonCacheModel] and keeps
 * the object-storage credentials (STS) fresh.
 */
object ConfigHelper {
    /**
     * Kept only in memory, so each new process loads the config once more.
     */
    private var loaded = false

    /** The last STS credentials; null until [updateSts] succeeded. */
    var sts: StsResponse? = null
        private set

    /**
     * Fetches the config unless it was loaded in this process and [force] is false; [onLoaded]
     * runs after the answer, failed or not, so the screen always goes on.
     */
    @JvmOverloads
    fun loadConfig(lxApi: LxApi, force: Boolean = false, onLoaded: (() -> Unit)? = null) {
        if (loaded && !force) {
            onLoaded?.invoke()
            return
        }
        lxApi.getCommonConfig().exec({
            if (it != null) {
                CommonCacheModel.instance.saveCommonConfig(it)
                // Set only on a non-null answer, so after a failed or empty load the next call
                // fetches again.
                loaded = true
            }
            onLoaded?.invoke()
        }, {
            LogUtil.e("loadConfig: ${it.msg}")
            onLoaded?.invoke()
        }, {
            LogUtil.e("loadConfig: ${it.msg}")
            onLoaded?.invoke()
        })
    }

    /** Refreshes the STS credentials and the bucket name; [onUpdated] runs only on success. */
    @JvmOverloads
    fun updateSts(onUpdated: (() -> Unit)? = null) {
        // The api comes from Koin's global context, so Koin has to be started before this is
        // called.
        GlobalContext.get().get<LxApi>().getStsToken().exec({
            if (it != null) {
                sts = it
                // Without a bucket name the previous bucket stays, while the credentials still
                // update.
                it.bucketName?.let { bucket -> EnvConfigManager.setOssBucketName(bucket) }
                onUpdated?.invoke()
            }
        }, {
            LogUtil.e("updateSts: ${it.msg}")
        }, {
            LogUtil.e("updateSts: ${it.msg}")
        })
    }
}
