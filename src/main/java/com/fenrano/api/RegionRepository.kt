package com.fenrano.api

import com.bralevex.library.baselibrary.base.BaseApplication
import com.dorrenor.widget.R
import org.json.JSONArray
import kotlin.concurrent.thread

/**
 * The region tree (level 0 provinces, 1 cities, 2 districts, 3 towns) from res/raw/region_data.json,
 * an array of {"id", "pid", "name", "level"}. It is read on a background thread the first time the
 * object is used; until then isReady() is false and getItems gives empty lists.
 */
object RegionRepository {

    private class Region(
        override val id: String?,
        override val parentId: String?,
        override val pickerViewText: String
    ) : CascadeItem

    @Volatile
    private var byParent: Map<String, List<CascadeItem>> = emptyMap()

    @Volatile
    private var ready = false

    init {
        thread(name = "region-load") {
            val text = BaseApplication.appContext.resources.openRawResource(R.raw.region_data)
                .bufferedReader().use { it.readText() }
            val array = JSONArray(text)
            val map = LinkedHashMap<String, MutableList<CascadeItem>>()
            for (i in 0 until array.length()) {
                val o = array.getJSONObject(i)
                val level = o.getInt("level")
                val pid = o.optString("pid")
                map.getOrPut(key(level, pid)) { ArrayList() }
                    .add(Region(o.getString("id"), pid, o.getString("name")))
            }
            byParent = map
            ready = true
        }
    }

    private fun key(level: Int, parentId: String?) = if (level == 0) "0" else "$level/$parentId"

    fun isReady(): Boolean = ready

    fun getItems(level: Int, parentId: String? = null): List<CascadeItem> =
        byParent[key(level, parentId)] ?: emptyList()
}
