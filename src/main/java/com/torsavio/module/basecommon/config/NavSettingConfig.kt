package com.torsavio.module.basecommon.config

/** The navigation app the driver chose. */
enum class NavType { INSIDE, BAIDU, GAODE }

/** Saved as JSON under the SP key "nav_setting_config". */
class NavSettingConfig(var navType: NavType? = NavType.INSIDE)

enum class Coordinate { GCJ02 }

/** The trip handed to an outside navigation app. */
object NavigationConfig {
    /**
     * Process-wide and null until set; a launch reads whatever the last caller left here.
     */
    var startLat: Double? = null
    var startLon: Double? = null
    var startPoiName: String? = null
    var endLat: Double? = null
    var endLon: Double? = null
    var endPoiName: String? = null
    var mode: Coordinate = Coordinate.GCJ02
}
