package com.fenrano.api

import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.response.common.BrandsOfCity

/**
 * Brand choice screen: the brands open in a city.
 */
interface ChooseBrandContract {
    /**
     * showMessage defaults to showBrandsError, so only the two abstract methods need implementing.
     */
    interface View {
        fun showBrands(list: MutableList<BrandsOfCity>)

        fun showBrandsError(msg: String?)

        /** The presenter reports failures by this name. */
        fun showMessage(msg: String) = showBrandsError(msg)
    }

    /**
     * bindModel and requestBrands forward to attachApi and loadBrands, so implement only those
     * two.
     */
    interface Presenter {
        fun attachApi(api: LxApi)

        fun loadBrands(cityCode: String?)

        /** The screen binds the api and asks for brands by these names. */
        fun bindModel(api: LxApi) = attachApi(api)

        fun requestBrands(cityCode: String?) = loadBrands(cityCode)
    }
}
