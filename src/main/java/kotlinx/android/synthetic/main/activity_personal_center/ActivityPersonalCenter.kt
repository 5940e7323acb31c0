// What the removed kotlin-android-extensions plugin generated for layout activity_personal_center:
// one property per view id the code uses.
package kotlinx.android.synthetic.main.activity_personal_center

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorrenor.module.personmodule.R
import com.ms.banner.Banner

/**
 * Every property here runs a fresh findViewById on each read; nothing is cached, so keep a local
 * when one is read repeatedly.
 */
val Activity.iv_navigation_icon: ImageView get() = findViewById(R.id.iv_navigation_icon)
val Activity.txt_driver_name: TextView get() = findViewById(R.id.txt_driver_name)
val Activity.txt_driver_num: TextView get() = findViewById(R.id.txt_driver_num)
val Activity.rvFunctions: RecyclerView get() = findViewById(R.id.rvFunctions)
/**
 * The getter returns the declared Banner type, so a view of another class under this id throws a
 * ClassCastException when read.
 */
val Activity.banner: Banner get() = findViewById(R.id.banner)
val Activity.audit_hint: View get() = findViewById(R.id.audit_hint)
val Activity.user_info: LinearLayout get() = findViewById(R.id.user_info)
val Activity.user_info_audit: TextView get() = findViewById(R.id.user_info_audit)
