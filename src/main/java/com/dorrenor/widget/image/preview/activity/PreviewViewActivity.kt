/*
 * show() parks the load lambda in a companion field and starts the screen. onCreate builds the
 * ImageView, runs the lambda on it once and clears the field. So only the last show() before
 * onCreate loads, and a recreated screen gets no image.
 */
package com.dorrenor.widget.image.preview.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView

/** Full-screen image preview: the caller loads the image into the screen's ImageView; a tap closes it. */
class PreviewViewActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imageView = ImageView(this).apply {
            setBackgroundColor(Color.BLACK)
            scaleType = ImageView.ScaleType.FIT_CENTER
            setOnClickListener { finish() }
        }
        setContentView(imageView)
        pendingLoad?.invoke(imageView)
        pendingLoad = null
    }

    companion object {
        private var pendingLoad: ((ImageView) -> Unit)? = null

        @JvmStatic
        fun show(context: Context, load: (ImageView) -> Unit) {
            pendingLoad = load
            val intent = Intent(context, PreviewViewActivity::class.java)
            // Starting an activity from a context that is not an activity needs the new-task flag.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
