package com.fenrano.api

import com.torsavio.library.map.entity.LatLon
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.response.driver.DriversPhoto
import com.torsavio.module.basecommon.response.driver.ModeSettingResponse
import com.torsavio.module.basecommon.response.driver.NavigationEnableResponse

// The MVP contracts and view callbacks of the personal-centre screens.

interface HeatOverlayContract {
    interface View {
        fun refresh()
        fun showHeatOverlays(overlays: List<HeatArea>)
        fun showError(msg: String)
    }

    interface Presenter {
        fun setup(api: LxApi)
        fun loadHeatOverlay(startPosition: LatLon?)
    }
}

interface ModeSettingContract {
    interface View {
        fun showMvpLoading()
        fun dismissMvpLoading()
        fun showModeSetting(data: ModeSettingResponse?)
        fun showError(msg: String?)
    }

    interface Presenter {
        fun loadModeSetting()
        fun saveModeSetting(request: com.torsavio.module.basecommon.request.ModeSettingRequest)
    }
}

interface NaviSettingContract {
    interface View {
        fun showMvpLoading()
        fun dismissMvpLoading()
        fun showNaviSetting(data: NavigationEnableResponse?)
        fun showError(msg: String?)
    }

    interface Presenter {
        fun loadNaviSetting()
    }
}

/** Receives the driver's certificate photos. */
interface PhotoCallback {
    fun onPhoto(photo: DriversPhoto)
}

/** The personal-info screen: the photos it is given are shown. */
interface DriverPhotoView : PhotoCallback {
    fun showDriverPhoto(driversPhoto: DriversPhoto)

    override fun onPhoto(photo: DriversPhoto) = showDriverPhoto(photo)
}
