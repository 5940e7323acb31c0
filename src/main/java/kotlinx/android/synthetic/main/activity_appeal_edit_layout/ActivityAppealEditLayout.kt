/*
 * Gives Activity typed properties for the views of the appeal edit layout; each read runs
 * findViewById on the activity again, with nothing cached.
 */
package kotlinx.android.synthetic.main.activity_appeal_edit_layout

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bralevex.library.appeal.R
import com.bralevex.library.appeal.view.AppealInfoView
import com.bralevex.library.appeal.view.UploadImageView

// The view accessors the Kotlin Android Extensions plugin generated for activity_appeal_edit_layout.

val Activity.punish_detail: AppealInfoView get() = findViewById(R.id.punish_detail)
/**
 * Like every property here, this resolves against the activity's current content view, so it only
 * finds a view after setContentView with a layout holding this id.
 */
val Activity.select_order_root: View get() = findViewById(R.id.select_order_root)
val Activity.select_order_divider: View get() = findViewById(R.id.select_order_divider)
val Activity.select_order: TextView get() = findViewById(R.id.select_order)
val Activity.select_cause: TextView get() = findViewById(R.id.select_cause)
val Activity.appeal_describe: EditText get() = findViewById(R.id.appeal_describe)
val Activity.appeal_describe_count: TextView get() = findViewById(R.id.appeal_describe_count)
val Activity.upload_image: UploadImageView get() = findViewById(R.id.upload_image)
val Activity.commit_btn: View get() = findViewById(R.id.commit_btn)
val Activity.reportEditDescContainer: View get() = findViewById(R.id.reportEditDescContainer)
