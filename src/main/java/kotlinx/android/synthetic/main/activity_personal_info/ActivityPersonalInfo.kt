// What the removed kotlin-android-extensions plugin generated for layout activity_personal_info:
// one property per view id the code uses.
package kotlinx.android.synthetic.main.activity_personal_info

import android.app.Activity
import android.widget.LinearLayout
import com.dorrenor.module.personmodule.R
import com.dorrenor.widget.viewgroup.tab.SettingTabLayout

val Activity.ll_content: LinearLayout get() = findViewById(R.id.ll_content)
/**
 * ll_name, ll_ID_card_number and ll_city are read as SettingTabLayout. A view of another class at
 * these ids fails the cast on read.
 */
val Activity.ll_name: SettingTabLayout get() = findViewById(R.id.ll_name)
val Activity.ll_ID_card_number: SettingTabLayout get() = findViewById(R.id.ll_ID_card_number)
val Activity.ll_city: SettingTabLayout get() = findViewById(R.id.ll_city)
val Activity.extension_data: LinearLayout get() = findViewById(R.id.extension_data)
