package kotlinx.android.synthetic.main.activity_select_city

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.dorrenor.module.personmodule.R
import com.dorrenor.widget.index.IndexLayout

// The view accessors the Kotlin Android Extensions plugin generated for activity_select_city.

val Activity.tv_locate_city: TextView get() = findViewById(R.id.tv_locate_city)
val Activity.indexLayout: IndexLayout get() = findViewById(R.id.indexLayout)
/**
 * Typed as plain View, so only View members are reachable without a cast.
 */
val Activity.rl_locate: View get() = findViewById(R.id.rl_locate)
