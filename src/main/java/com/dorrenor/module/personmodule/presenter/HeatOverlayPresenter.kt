/*
 * Keeps a heat-area overlay for the current session location up to date. setup stores the API and
 * starts two timers that stop at the host's ON_DESTROY: one reloads the overlay every ten minutes
 * starting immediately, and the other asks the view to refresh every 1.5 seconds. loadHeatOverlay
 * works out start and end points from the session location. requestHeatOverlay sends them together
 * with the user id, device id and city code. toOverlays turns each returned area's vertex string
 * into HeatArea points plus a heat level. Until setup has run, api is null and no request is made.
 */
package com.dorrenor.module.personmodule.presenter

import androidx.core.app.ComponentActivity
import androidx.lifecycle.Lifecycle
import com.fenrano.api.Converter
import com.fenrano.api.HeatArea
import com.fenrano.api.HeatOverlayContract
import com.fenrano.api.ListConverter
import com.fenrano.api.SessionManager
import com.fenrano.api.nullToEmpty
import com.fenrano.api.toLatLon
import com.torsavio.library.map.entity.LatLon
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.response.map.HeatOverlayResponse
import com.dorrenor.module.personmodule.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.bralevex.arch.mvp.BasePresenter
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.http.extens.async
import com.bralevex.library.log.LogUtil
import com.bralevex.library.util.device.DeviceUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class HeatOverlayPresenter : BasePresenter<HeatOverlayContract.View>(),HeatOverlayContract.Presenter {

    private var api: LxApi? = null

    override fun setup(api: LxApi) {
        this.api = api
        // The first tick arrives at time 0, so a load happens as soon as setup runs. Each tick
        // passes the current location as the start, which makes the start and end the same point.
        Observable.interval(0L,10L, TimeUnit.MINUTES)
                .async()
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(host, Lifecycle.Event.ON_DESTROY)))
                .subscribe { t: Long? ->
                    val startLatLon = SessionManager.getInstance().getLocation()?.toLatLon()
                    loadHeatOverlay(startLatLon)
                }
        // after one second, let the view refresh every 1.5 seconds, on the main thread
        Observable.interval(1000L, 1500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(host, Lifecycle.Event.ON_DESTROY)))
                .subscribe { t: Long? ->
                    mvpView?.refresh()
                }
    }

    override fun loadHeatOverlay(startPosition: LatLon?) {
        // The end is always the current session location, and the start falls back to it. For
        // example, a null start gives start = end = current location; with no session location,
        // nothing is requested.
        val start = startPosition ?: SessionManager.getInstance().getLocation()?.toLatLon()
        SessionManager.getInstance().getLocation()?.let{
            // This return leaves loadHeatOverlay itself when the location cannot be converted.
            val end = it.toLatLon() ?: return
            requestHeatOverlay(start ?: end, end)
        }
    }

    private fun requestHeatOverlay(startLatLon: LatLon,endLatLon: LatLon) {
        // Coordinates are sent as Double.toString text.
        val startLatStr = startLatLon.lat.toString()
        val startLngStr = startLatLon.lon.toString()
        val endLatStr = endLatLon.lat.toString()
        val endLngStr = endLatLon.lon.toString()
        val uid = SessionManager.getInstance().getUserInfo().uid
        // Without a city code, the request is skipped entirely.
        val cityCode = SessionManager.getInstance().getLocation()?.cityCode ?: return
        val deviceId = DeviceUtil.getDeviceId(BaseApplication.appContext)
        api?.fetchHeatOverlay(uid, startLatStr, startLngStr, endLatStr, endLngStr, "1", deviceId, uid, cityCode)
                ?.exec(host as? ComponentActivity, true,
                        onSuccess = {
                            it?.let {
                                // A null body falls through to the elvis branch and shows the
                                // default error. When the view is missing, that call does nothing
                                // as well.
                                mvpView?.let{ view ->
                                    this.toOverlays(it)?.let{ overlays ->
                                        view.showHeatOverlays(overlays)
                                    }
                                }
                            } ?: mvpView?.showError(BaseApplication.appContext.getString(R.string.str_exception_default))
                        },
                        onHttpError = {
                            mvpView?.showError(it.msg.nullToEmpty())
                    },
                        onApiException = {
                            mvpView?.showError(it.msg.nullToEmpty())
                        })
    }

    private fun toOverlays(response: HeatOverlayResponse): List<HeatArea> {
        val area = response.area
        // A null or empty area list becomes an empty list, so the view is still handed an empty
        // overlay set.
        if(area.isNullOrEmpty()){
            return emptyList()
        }
        val overlays = ListConverter.convertList(area, object : Converter<HeatOverlayResponse.HeatOverlay, HeatArea> {
            override fun convert(area: HeatOverlayResponse.HeatOverlay): HeatArea {
                val overlay = HeatArea()
                // vertex holds points separated by '#', each written as "lon,lat" with longitude
                // first. For example, "120.1,30.2#120.3,30.4" gives LatLon(30.2,120.1) and
                // LatLon(30.4,120.3). A null vertex produces an area with no points.
                area.vertex?.split("#")?.forEach { item ->
                    val latlng = item.split(",")
                    // A point whose number fails to parse is logged and skipped, and the remaining
                    // points are still added.
                    try{
                        val lon = latlng[0].toDouble()
                        val lat = latlng[1].toDouble()
                        overlay.getPoints()?.add(LatLon(lat,lon))
                    }
                    catch (e : NumberFormatException){
                        LogUtil.e("热力图经纬度解析异常")
                    }
                }
                // The heat level is copied whether or not any points were parsed.
                overlay.setHeatLevel(area.heatLv)
                return overlay
            }
        })
        return overlays
    }
}
