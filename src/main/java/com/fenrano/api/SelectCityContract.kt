package com.fenrano.api

import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.response.common.OpenCity

/**
 * City choice screen: the open cities.
 */
interface SelectCityContract {
    interface View {
        fun showCityList(list: List<OpenCity>)

        fun showError(msg: String)

        /** The presenter hands the cities over by this name. */
        fun showCities(list: List<OpenCity>) = showCityList(list)
    }

    interface Presenter {
        fun setApi(lx: LxApi)

        fun loadCities()

        /** The screen gives the api by this name. */
        fun initApi(lx: LxApi) = setApi(lx)
    }
}
