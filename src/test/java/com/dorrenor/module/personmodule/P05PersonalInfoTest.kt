package com.dorrenor.module.personmodule

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job P5: personal info lists the driver's rows and one block per certificate from the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class P05PersonalInfoTest {
    private val env = PersonTestEnv()

    @Before
    fun setUp() {
        env.start()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun p5_personalInfoShowsExtensionRowsAndCertificates() {
        val user = com.bralevex.library.baselibrary.cache.UserCacheModel.instance.getUser()
        user.userExtension.add(com.bralevex.library.baselibrary.entity.UserEntity.Extension("从业资格证", "123"))
        val activity = Robolectric.buildActivity(PersonalInfoActivity::class.java).setup().get()
        assertEquals(1, activity.findViewById<android.view.ViewGroup>(R.id.extension_data).childCount)
        val content = activity.findViewById<android.view.ViewGroup>(R.id.ll_content)
        // four rows of the layout, then one block per certificate (the backend holds two)
        PersonTestEnv.await { content.childCount == 6 }
    }
}
