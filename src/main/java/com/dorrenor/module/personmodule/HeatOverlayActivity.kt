/*
 * Draws the heat map through an MVP presenter. The presenter gets the API in initData. Through the
 * view contract it hands over area lists, redraw requests and error messages.
 */
package com.dorrenor.module.personmodule

import android.os.Bundle
import com.bralevex.arch.mvp.CreatePresenter
import com.dorrenor.module.personmodule.presenter.HeatOverlayPresenter
import com.dorrenor.module.personmodule.view.HeatOverlayView
import com.dorrenor.widget.toast.ToastUtil
import com.fenrano.api.HeatArea
import com.fenrano.api.HeatOverlayContract
import com.torsavio.module.basecommon.base.BaseMvpKoinActivity

/**
 * Heat map around the driver: the areas the backend reports, drawn by their heat level.
 */
@CreatePresenter(HeatOverlayPresenter::class)
class HeatOverlayActivity : BaseMvpKoinActivity<HeatOverlayContract.View, HeatOverlayPresenter>(), HeatOverlayContract.View {

    override fun getLayoutId(): Int = R.layout.activity_heat_overlay

    override fun getBarTitle(): String = getString(R.string.str_heat_map)

    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back

    override fun initData(savedInstanceState: Bundle?) {
        presenter?.setup(getApi())
    }

    override fun initView() {
    }

    override fun registerListener() {
    }

    override fun refresh() {
        // This only asks the view to redraw. New data arrives separately through showHeatOverlays.
        findViewById<HeatOverlayView>(R.id.heat_view).invalidate()
    }

    override fun showHeatOverlays(overlays: List<HeatArea>) {
        // Replacing the list is separate from the invalidate in refresh.
        findViewById<HeatOverlayView>(R.id.heat_view).areas = overlays
    }

    override fun showError(msg: String) = ToastUtil.show(this, msg)
}
