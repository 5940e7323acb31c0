package com.fenrano.api

import android.graphics.Rect
import android.os.Bundle
import com.torsavio.library.map.entity.LatLon
import com.torsavio.library.map.entity.Pos

interface MapView:MapViewBase {

  /**
   * 设置是否显示实时路况
   * @param enable 是否开启路况
   */
  fun setTrafficEnabled(enable:Boolean)

  /**
   * 获取当前缩放等级。
   * @return 缩放等级。
   */
  fun getZoomLevel():Int?

  fun setZoom(zoom:Float)

  /**
   * Sets zoom with pos as the focal point instead of the current center.
   */
  fun zoomAtPosition(zoom:Float,  pos: Pos)
  /**
   * 设置地图可视区域
   * @param padding
   */
  fun setViewPadding(padding: Rect?)

  /**
   * 地图View初始化
   */
  fun initMapView(latLon: LatLon? = null)
  /**
   * 在画布上设置地图中心
   */
  fun moveMapToLocation( latLon: LatLon,  isAnimate: Boolean  = false)

  /**
   * 给地图添加位置标记
   */
  fun addMarkers(latLons: List<LatLon?>?)

  /**
   * 自动缩放地图以自适应最佳视觉
   * @param locationList 位置列表
   * @param paddingRect 边界查距离
   */
  fun autoScaleMapViewToBestVisual( locationList: List<LatLon?>,  paddingRect: Rect? = null)
  /**
   * 恢复地图状态
   * @param savedInstanceState 保存的实例状态
   * @return true 恢复成功 ; false 恢复失败
   */
  fun restoreMapState(savedInstanceState:Bundle?):Boolean

  /**
   * MapView的生命周期方法,需要在生命周期方法中调用{@link Activity#onResume()}一起调用。
   */
  fun onResume():Unit

  /**
   * MapView的生命周期方法,需要在生命周期方法中调用{@link Activity#onPause()}一起调用。
   */
  fun onPause():Unit

  /**
   * Lifecycle method to be called together with Activity#onDestroy().
   */
  fun onDestroy()
}
