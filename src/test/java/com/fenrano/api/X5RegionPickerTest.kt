/*
 * Tests the region picker dialog against the region repository's data, with a plain activity as
 * its host. One test scrolls the province and city wheels by touch and checks the four texts
 * reported on submit, then presets texts and shows the picker again. The other test checks that a
 * selection set by texts or by indices before the first show is the one that submit reports. Each
 * test first waits for the repository to load, and it idles the looper past the submit button's
 * debounce between submits.
 */
package com.fenrano.api

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.bralevex.library.baselibrary.base.BaseApplication
import com.contrarywind.view.WheelView
import com.dorrenor.widget.R
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import com.talrivan.driver.resetAppStatics
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class X5RegionPickerTest {
    @After
    fun resetApp() = resetAppStatics()


    /** Drags the wheel up by one row, which selects the next item. */
    private fun dragUpOneRow(wheel: View) {
        // One wheel row is taken as 40 dp, converted to pixels with the display density; a density
        // of 1.5 gives a 60 px drag.
        val row = 40 * wheel.resources.displayMetrics.density
        val t = SystemClock.uptimeMillis()
        // Down and up events at the same x, with the up 100 ms later and one row higher, so the
        // wheel reads an upward drag instead of a tap.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 150f, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10f, 150f - row, 0))
    }

    private fun readyActivity(): Activity {
        // A bare activity is built and resumed to host the dialog, and the base application's
        // context is set before the repository is awaited.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        BaseApplication.appContext = activity.application
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s; if the repository never becomes ready, the loop simply ends and
        // the test goes on with whatever data is there.
        while (!RegionRepository.isReady() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        return activity
    }

    @Test
    fun pickerShowsTheRegionsAndReportsTheChosenTexts() {
        val activity = readyActivity()
        val picker = RegionPicker.Builder(activity).setButtonTexts("取消", "确定").build()
        var chosen: List<String>? = null
        picker.listener = object : RegionPicker.OnSelectedFinishListener {
            override fun onSelectedFinish(p: String, c: String, a: String, t: String) {
                chosen = listOf(p, c, a, t)
            }
        }
        picker.show()
        val dialog = ShadowDialog.getLatestDialog()
        val wheels = dialog.findViewById<ViewGroup>(R.id.wheelContainer)
        // The first province on the first wheel shows that the data is loaded before any drag.
        assertEquals("北京市", (wheels.getChildAt(0) as WheelView).adapter.getItem(0))

        dragUpOneRow(wheels.getChildAt(0)) // 广东省
        dragUpOneRow(wheels.getChildAt(1)) // 深圳市
        dialog.findViewById<View>(R.id.submit).performClick()
        // Runs the work that the submit posted to the main looper before chosen is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Only the first two wheels were dragged; the district and street are not touched and
        // follow from the province and city picks.
        assertEquals(listOf("广东省", "深圳市", "罗湖区", "桂园街道"), chosen)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the click debounce
        // Texts set on a picker that is already built are expected at its next show, and
        // submitting without any drag reports them.
        picker.setSelectedTexts("广东省", "广州市", "越秀区", "北京街道")
        picker.show()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.submit).performClick()
        assertEquals(listOf("广东省", "广州市", "越秀区", "北京街道"), chosen)
    }

    @Test
    fun aSelectionMadeBeforeTheFirstShowIsTheOneShown() {
        val activity = readyActivity()
        // The same selection is made two ways, by texts and by indices, with a new picker for
        // each; both must report the same four texts.
        val selections = listOf<RegionPicker.() -> Unit>({ setSelectedTexts("广东省", "深圳市", "福田区", "南园街道") }, { selectIndices(1, 1, 1, 0) })
        for (select in selections) {
            val picker = RegionPicker.Builder(activity).build()
            var chosen: List<String>? = null
            picker.listener = object : RegionPicker.OnSelectedFinishListener {
                override fun onSelectedFinish(p: String, c: String, a: String, t: String) { chosen = listOf(p, c, a, t) }
            }
            // Calls the lambda with the picker as receiver before show, so the selection is
            // already in place when the dialog is first built.
            picker.select()
            picker.show()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.submit).performClick()
            assertEquals(listOf("广东省", "深圳市", "福田区", "南园街道"), chosen)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the click debounce
        }
    }
}
