/*
 * Adds typed Activity properties for the views of the brand choice layout, each one looked up
 * again with findViewById on every read.
 */
package kotlinx.android.synthetic.main.activity_choose_brand

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorrenor.module.personmodule.R

// The view accessors the Kotlin Android Extensions plugin generated for activity_choose_brand.

val Activity.tv_switch_city: TextView get() = findViewById(R.id.tv_switch_city)
/**
 * Because every read repeats the lookup, keep a local when reading the checkbox several times, for
 * example in a click handler.
 */
val Activity.cb_protocol: CheckBox get() = findViewById(R.id.cb_protocol)
val Activity.rv_brands: RecyclerView get() = findViewById(R.id.rv_brands)
val Activity.tv_protocol: TextView get() = findViewById(R.id.tv_protocol)
val Activity.switchCity: View get() = findViewById(R.id.switchCity)
val Activity.btn_entrance: Button get() = findViewById(R.id.btn_entrance)
val Activity.bottomPane: View get() = findViewById(R.id.bottomPane)
