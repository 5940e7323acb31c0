/*
 * Manages a row of photo thumbnails followed by an add tile. Choosing a photo starts
 * TakePhotoActivity, and the picture arrives later through a listener registered with
 * TakePhotoHelper while the view is attached. The waiting flag means only a view that has started
 * a pick accepts the photo that comes back. Other instances listening at the same time ignore it.
 * Each thumbnail's child index equals its Uri's index in result, which is how a removal finds its
 * entry.
 */
package com.bralevex.library.appeal.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bralevex.library.appeal.R
import com.bralevex.library.takephoto.TakePhotoActivity
import com.bralevex.library.takephoto.TakePhotoHelper
import com.fenrano.api.DensityUtil

/**
 * The photos of a form: a row of thumbnails and an add tile. The tile takes or picks a picture
 * through TakePhotoActivity (mode "CAMERA", "GALLERY" or "GALLERY_CAMERA"), up to max photos; when
 * editable, tapping a thumbnail removes it. [result] holds the photos' Uris; the callback hears
 * (key, index, added) on every change.
 */
class UploadImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Index i holds the Uri of the i-th thumbnail. The add tile always stays the last child.
     */
    val result = ArrayList<String>()
    private var key = ""
    private var mode = "GALLERY_CAMERA"
    private var editable = true
    private var max = 1
    private var waiting = false
    private var callback: ((String, Int, Boolean) -> Unit)? = null
    /**
     * Each tile is a 64dp square with a right margin of one eighth of that. At density 3 this is
     * 192px with a 24px margin.
     */
    private val size = DensityUtil.dp2px(context, 64f)
    private val addTile = ImageView(context).apply {
        setImageResource(R.drawable.appeal_ic_add_photo)
        setOnClickListener { choose() }
    }
    private val onPhoto: (Uri) -> Unit = {
        if (waiting) {
            // Cleared before adding, so one pick adds one photo even if the listener fires again.
            waiting = false
            add(it.toString())
        }
    }

    init {
        orientation = HORIZONTAL
        addView(addTile, tileParams())
    }

    /**
     * Until this is called, the view uses GALLERY_CAMERA, stays editable and holds one photo.
     */
    fun init(key: String, mode: String, editable: Boolean, max: Int) {
        this.key = key
        this.mode = mode
        this.editable = editable
        this.max = max
        // Applies a new max or editable flag to the add tile at once.
        refreshAddTile()
    }

    fun setCallback(callback: (String, Int, Boolean) -> Unit) {
        this.callback = callback
    }

    private fun choose() {
        val activity = context as? Activity ?: return
        // Any mode other than CAMERA or GALLERY asks which source to use.
        when (mode) {
            "CAMERA" -> launch { TakePhotoActivity.takePhoto(activity) }
            "GALLERY" -> launch { TakePhotoActivity.pickPictureFromGallery(activity) }
            else -> AlertDialog.Builder(activity).setItems(arrayOf("拍照", "从相册选择")) { _, which ->
                launch { if (which == 0) TakePhotoActivity.takePhoto(activity) else TakePhotoActivity.pickPictureFromGallery(activity) }
            }.show()
        }
    }

    private fun launch(start: () -> Unit) {
        // Set before starting, so the photo that comes back is accepted.
        waiting = true
        start()
    }

    private fun add(uri: String) {
        result.add(uri)
        val thumb = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageURI(Uri.parse(uri))
            setOnClickListener { if (editable) remove(this) }
        }
        // Inserted just before the add tile, so thumbnails keep their order and the tile stays
        // last.
        addView(thumb, childCount - 1, tileParams())
        refreshAddTile()
        // Reports the new photo's index: the third photo reports 2.
        callback?.invoke(key, result.size - 1, true)
    }

    private fun remove(thumb: View) {
        // The child index equals the index in result because every thumbnail comes before the
        // tile.
        val index = indexOfChild(thumb)
        removeViewAt(index)
        result.removeAt(index)
        refreshAddTile()
        callback?.invoke(key, index, false)
    }

    private fun refreshAddTile() {
        // With max 3, the tile hides when the third photo is added and shows again after a
        // removal.
        addTile.visibility = if (editable && result.size < max) View.VISIBLE else View.GONE
    }

    private fun tileParams() = LayoutParams(size, size).apply { rightMargin = size / 8 }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered only while attached, so a detached view receives no photos.
        TakePhotoHelper.instance.addListener(onPhoto)
    }

    override fun onDetachedFromWindow() {
        TakePhotoHelper.instance.removeListener(onPhoto)
        super.onDetachedFromWindow()
    }
}
