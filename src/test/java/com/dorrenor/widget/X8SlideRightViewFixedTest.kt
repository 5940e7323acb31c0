/*
 * Checks that SlideRightViewFixed calls its released listener after a drag to near its right edge,
 * but not after a short one. Each slider is built fresh: it gets its finish-inflate call by hand,
 * a listener that counts calls, an option text, and an exact 1000×100 layout. slide() then sends a
 * down at x=10, moves every 50 px starting from x=30, and an up at the target x.
 */
package com.dorrenor.widget

import android.app.Activity
import android.app.Application
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.dorrenor.widget.slide.SlideRightViewFixed
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import com.talrivan.driver.resetAppStatics
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class X8SlideRightViewFixedTest {
    @After
    fun resetApp() = resetAppStatics()


    /**
     * For toX=300 the moves land at 30, 80, …, 280 and the up at 300; for toX=980 they land at 30
     * through 980 and the up also at 980.
     */
    private fun slide(view: View, toX: Int) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 50f, 0))
        for (x in 30..toX step 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x.toFloat(), 50f, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, toX.toFloat(), 50f, 0))
    }

    @Test
    fun fullSlideConfirmsAndShortSlideDoesNot() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var released = 0
        // A factory rather than one shared view, so the second drag does not start from the state
        // left by the first.
        val slider = {
            // built in code, so the inflater's onFinishInflate call is made here
            object : SlideRightViewFixed(activity, null) {
                init { onFinishInflate() }
            }.apply {
                setOnReleasedListener { released++ }
                setOption("滑动到达")
                // Exact specs and a matching layout give the view a known 1000 px width to measure
                // the drag against.
                measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
                layout(0, 0, 1000, 100)
            }
        }
        slide(slider(), 300)
        assertFalse(released > 0)
        // The counter is shared by both sliders, so a count of exactly 1 here also shows that the
        // short drag added nothing.
        slide(slider(), 980)
        assertTrue(released == 1)
    }
}
