// Stand-in for the navigation SDK's event payloads (com.fenrano.api.nav.model): spoken text, speed,
// and the parallel-road prompt (type 1 main road, 2 side road, 3 on the bridge, 4 under it).
package com.fenrano.api.nav.model

class DiDiTtsText(val text: String)

class NavSpeedInfo(val speedKmh: Int)

class ParallelRoadInfo(val type: Int, val isShow: Boolean)
