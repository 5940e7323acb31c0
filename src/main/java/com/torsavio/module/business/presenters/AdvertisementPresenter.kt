package com.torsavio.module.business.presenters

import com.bralevex.arch.mvp.BasePresenter
import com.bralevex.library.baselibrary.http.LxHttpUtil
import com.bralevex.library.util.storage.SPUtil
import com.fenrano.api.AdvertisementContract
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.constant.Constant
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Fetches the splash ad for the next start and keeps it (SP OBJECT_AD); none from the server clears it.
 */
class AdvertisementPresenter : BasePresenter<AdvertisementContract.AdvertisementView>(), KoinComponent {
    private val api: LxApi by inject()

    fun loadAdvertisement(type: Int) {
        // Saved for the next start, not shown now. Errors and completion do nothing, keeping any
        // saved ad.
        LxHttpUtil.exec(api.getAds(type), host, {
            // An empty or missing list saves null, which clears the stored ad.
            SPUtil.saveObject(Constant.StorageKeys.objectAd, it?.adList?.firstOrNull())
        }, {}, {})
    }
}
