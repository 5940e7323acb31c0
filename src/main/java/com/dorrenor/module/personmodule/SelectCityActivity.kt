/*
 * Lets the user pick a city and returns it to the caller as an OpenCity extra under
 * KEY_SELECT_CITY. initData asks the presenter to load the city list, which arrives in
 * showCityList and fills the index adapter. At the same time, a one-time location request fills in
 * the located-city row. Tapping a list item or the located row finishes with RESULT_OK. Toolbar
 * navigation finishes with RESULT_CANCELED and no data. A fixed set of pinyin readings for five
 * city names is registered with PinyinUtil once, when the class is initialized.
 */
package com.dorrenor.module.personmodule

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.fenrano.api.PinyinUtil
import com.fenrano.api.PolyphoneDict
import com.fenrano.api.SelectCityContract
import com.fenrano.api.onClick
import com.torsavio.module.basecommon.base.BaseMvpKoinActivity
import com.torsavio.module.basecommon.response.common.OpenCity
import com.dorrenor.module.personmodule.adapter.CityListAdapter
import com.dorrenor.module.personmodule.presenter.SelectCityPresenter
import com.dorrenor.widget.index.IndexAdapter
import com.bralevex.arch.mvp.BindPresenter
import com.bralevex.library.location.amap.LocationManager
import com.bralevex.library.location.common.entity.VenusLocation
import com.bralevex.library.log.LogUtil
import kotlinx.android.synthetic.main.activity_select_city.*

@Route(path = "/person/select_city")
@BindPresenter(presenter = SelectCityPresenter::class)
class SelectCityActivity : BaseMvpKoinActivity<SelectCityContract.View, SelectCityPresenter>(), SelectCityContract.View,
    IndexAdapter.OnItemClickListener<OpenCity> {

    private var adapter: CityListAdapter? = null
    // Set only by a location fix that has a non-empty city. While it is null, tapping the locate
    // row does nothing.
    private var location: VenusLocation? = null

    override fun getLayoutId(): Int = R.layout.activity_select_city

    override fun getBarTitle(): String? = "选择城市"
    override fun getNavigationIcon(): Int = R.drawable.ic_black_back
    override fun isGradientStatusBar(): Boolean = false

    companion object {
        const val KEY_SELECT_CITY = "select_city"

        /**
         * Runs once per process, when the companion is initialized. This happens before any
         * instance shows its list.
         */
        init {
            PinyinUtil.setDict(PinyinUtil.getInstance().withPolyphones(object : PolyphoneDict {
                @Suppress("SpellCheckingInspection")
                override fun getPolyphones(): Map<String, Array<String>> =
                    linkedMapOf(
                        "长春" to arrayOf("Chang", "Chun"),
                        "长治" to arrayOf("Chang", "Zhi"),
                        "长沙" to arrayOf("Chang", "Sha"),
                        "重庆" to arrayOf("Chong", "Qing"),
                        "宿迁" to arrayOf("Su", "Qian")
                    )
            }))
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The API has to be handed to the presenter before loadCities uses it.
        presenter?.initApi(getApi())
        presenter?.loadCities()

        LocationManager.getInstance().requestLocationOnce(this) {
            onLocationChanged { state, l ->
                l?.let {
                    // A fix without a city is ignored, so the earlier location and row text stay.
                    if (it.city.isNullOrEmpty()) {
                        return@onLocationChanged
                    }
                    this@SelectCityActivity.location = it
                    tv_locate_city?.text = it.city
                }
            }
        }
    }

    override fun initView() {
        adapter = CityListAdapter(this)
        indexLayout.setLayoutManager(LinearLayoutManager(this))
        indexLayout.setCompareMode(0)
        indexLayout.setAdapter(adapter)
        indexLayout.setFloatingVisible(false)
        adapter?.setOnItemClickListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A navigation tap returns RESULT_CANCELED with no intent. This lets the caller tell
        // backing out apart from a pick.
        mToolbar?.setNavigationListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun registerListener() {
        rl_locate?.onClick {
            location?.run {
                // Builds the result only from the fix's cityCode and city name.
                returnCityResult(OpenCity().apply {
                    cityCode = this@run.cityCode
                    cityName = this@run.city
                })
            }
        }
    }

    override fun showCityList(list: List<OpenCity>) {
        LogUtil.d(list)
        adapter?.setData(list)
    }

    override fun showError(msg: String) {
    }

    // position and index are unused. A null item is still returned, with RESULT_OK.
    override fun onItemClick(view: View?, position: Int, index: Int, item: OpenCity?) {
        returnCityResult(item)
    }

    private fun returnCityResult(city: OpenCity?) {
        val intent = Intent()
        // Callers must read the result back with the same KEY_SELECT_CITY key.
        intent.putExtra(KEY_SELECT_CITY, city)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
