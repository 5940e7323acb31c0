/*
 * Robolectric tests for IndexLayout, using a small ExtraAdapter subclass that renders both letter
 * headers and cities as plain TextViews so each row's text can be read back. The first test
 * installs a polyphone dictionary, feeds in five city names, then creates and binds a holder for
 * every position of the layout's inner RecyclerView to collect the shown sequence of headers and
 * cities. The second lays out a two-city list, replaces the data with one city, and long-presses a
 * child before any new layout pass.
 */
package com.dorrenor.widget

import android.app.Application
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrenor.widget.index.ExtraAdapter
import com.dorrenor.widget.index.IndexLayout
import com.fenrano.api.PinyinUtil
import com.fenrano.api.PolyphoneDict
import com.torsavio.module.basecommon.response.common.OpenCity
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import com.talrivan.driver.resetAppStatics
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class L2IndexListTest {
    @After
    fun resetApp() = resetAppStatics()


    /**
     * Both view types use this holder, so both binders below can cast itemView to TextView.
     */
    private class Holder(view: TextView) : RecyclerView.ViewHolder(view)

    /**
     * Title rows show the header string and content rows the city name; parent!! relies on a
     * non-null parent, which the test supplies by passing the RecyclerView to createViewHolder.
     */
    private class Cities : ExtraAdapter<OpenCity>() {
        override fun createTitleViewHolder(parent: ViewGroup?) = Holder(TextView(parent!!.context))
        override fun createContentViewHolder(parent: ViewGroup?) = Holder(TextView(parent!!.context))
        override fun bindTitle(holder: RecyclerView.ViewHolder?, title: String?) {
            (holder!!.itemView as TextView).text = title
        }
        override fun bindContent(holder: RecyclerView.ViewHolder?, item: OpenCity?) {
            (holder!!.itemView as TextView).text = item?.cityName
        }
    }

    @Test
    fun citiesAreListedUnderTheirInitialLetter() {
        // 重 and 长 are read "zhong" and "zhang" unless the dictionary says otherwise, as SelectCityActivity does
        PinyinUtil.setDict(PinyinUtil.getInstance().withPolyphones(object : PolyphoneDict {
            override fun getPolyphones(): Map<String, Array<String>> =
                mapOf("重庆" to arrayOf("Chong", "Qing"), "长沙" to arrayOf("Chang", "Sha"))
        }))
        val ctx = RuntimeEnvironment.getApplication()
        val layout = IndexLayout(ctx)
        layout.setLayoutManager(LinearLayoutManager(ctx))
        layout.setCompareMode(0)
        val cities = Cities()
        layout.setAdapter(cities)
        // Data is set after setAdapter, so the layout's own adapter already wraps this one when
        // the list is grouped.
        cities.setData(listOf("重庆", "北京", "长沙", "上海", "深圳").map { OpenCity(cityName = it) })

        val rv = layout.recyclerView
        val adapter = rv.adapter!!
        // Holders are created and bound by hand for each position instead of relying on a layout
        // pass, so every row is read whatever the screen size.
        val rows = (0 until adapter.itemCount).map { pos ->
            val holder = adapter.createViewHolder(rv, adapter.getItemViewType(pos))
            adapter.bindViewHolder(holder, pos)
            (holder.itemView as TextView).text.toString()
        }
        // With the dictionary, 重庆 and 长沙 both fall under C; the expected order keeps 重庆 ahead of
        // 长沙 as in the input, even though "Chang" sorts before "Chong".
        assertEquals(listOf("B", "北京", "C", "重庆", "长沙", "S", "上海", "深圳"), rows)
    }

    /** A long press on a row after a refresh and before the next layout (no adapter position yet) is dropped. */
    @Test
    fun longPressBeforeTheRefreshedListIsLaidOutDoesNotCrash() {
        val ctx = RuntimeEnvironment.getApplication()
        val layout = IndexLayout(ctx)
        layout.setLayoutManager(LinearLayoutManager(ctx))
        val cities = Cities()
        layout.setAdapter(cities)
        cities.setData(listOf("北京", "上海").map { OpenCity(cityName = it) })
        val rv = layout.recyclerView
        // measure(0, 0) uses an UNSPECIFIED spec, and layout then gives a 1080×1920 frame so the
        // rows exist as attached children.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        // The list shrinks to one city while the old rows are still attached, so they have no
        // valid adapter position until the next layout.
        cities.setData(listOf("北京").map { OpenCity(cityName = it) })
        // There is no assertion; the test passes as long as the long press throws nothing.
        rv.getChildAt(1).performLongClick()
    }
}
