/*
 * Wraps Glide in one-call loaders that put an image URL or resource id into an ImageView. Most
 * loaders build a RequestOptions with normal priority, no animation and disk caching of only the
 * transformed resource, then add one shape: rounded corners, center crop, fit center, circle crop
 * or blur. One path first downloads the file on an IO coroutine. It then decodes the file on the
 * main thread and applies a matrix built from the file's EXIF orientation before setting the
 * bitmap. clearMemory empties Glide's memory cache and asks for a garbage collection.
 */
package com.dorrenor.widget.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ImageLoader {

    /**
     * Draws the whole source bitmap through the matrix into a bitmap sized to the mapped bounds,
     * with filtering on so rotated or mirrored pixels are smoothed.
     */
    private fun rotateBitmap(bitmap: Bitmap, matrix: Matrix): Bitmap {
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    // Builds the matrix that undoes the EXIF orientation; the flag tells whether any change is needed
    private fun readExifOrientation(path: String): Pair<Matrix, Boolean> {
        val matrix = Matrix()
        var rotated = false
        try {
            ExifInterface(path).apply {
                var orientation = getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )

                // EXIF orientations run from 1 to 8, and subtracting one turns them into three
                // bits applied in order: transpose (mirror, then rotate -90), rotate 180, then
                // mirror horizontally.
                if (orientation > 0) {
                    // Example: ORIENTATION_ROTATE_90 is 6, which becomes 5 = 0b101 and sets the
                    // transpose and mirror bits; mirror, rotate -90, mirror nets a 90-degree
                    // clockwise turn.
                    orientation--
                    if ((orientation and 0x4) != 0) {
                        matrix.postScale(-1f, 1f)
                        matrix.postRotate(-90f)
                    }

                    if ((orientation and 0x2) != 0)
                        matrix.postRotate(180f)

                    if ((orientation and 0x1) != 0)
                        matrix.postScale(-1f, 1f)
                }
                // Orientation 1 (normal) becomes 0 here, as does a missing tag through its NORMAL
                // default, so the flag stays false and the caller can set the decoded bitmap
                // without copying it.
                rotated = orientation != 0
            }
        } catch (e: IOException) {
            // A file that cannot be read yields the identity matrix and false, so the image is
            // shown as decoded.
            e.printStackTrace()
        }
        return Pair(matrix, rotated)
    }

    fun loadPlaceholder(
        context: WeakReference<Context>,
        url: String?,
        imageView: ImageView?,
        placeHolderId: Int
    ) {

    }

    // This is for clearing memory if you need to clear
    fun clearMemory(context: WeakReference<Context>) {
        // Glide requires clearMemory to run on the main thread, and the referenced context must
        // still be alive because the reference is unwrapped with !!.
        Glide.get(context.get()!!).clearMemory()
        // This is only a request, and the runtime may ignore it.
        System.gc()
    }

    fun loadWithSize(
        placeholderId: Int,
        context: WeakReference<Context>,
        url: String,
        imageView: ImageView?,
        width: Int,
        height: Int
    ) {
    }

    fun loadWithTransformation(
        context: WeakReference<Context>,
        url: String?,
        imageView: ImageView?,
        transformation: BitmapTransformation
    ) {
    }

    // Load rounded corner image
    fun loadRounded(imageView: ImageView, imageUrl: String?) {
        // RoundedCorners(4) rounds with a 4-pixel radius, RESOURCE stores the transformed result
        // rather than the original download, and dontAnimate drops Glide's fade-in.
        val requestOptions = RequestOptions()
            .transform(*arrayOf<Transformation<Bitmap>>(RoundedCorners(4)))
            .priority(Priority.NORMAL)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

        Glide.with(imageView.context)
            .load(imageUrl)
            .apply(requestOptions)
            .into(imageView)
    }

    // Load with center crop
    fun loadWithPlaceholder(imageView: ImageView, imageUrl: String?, @DrawableRes placeholderId: Int? = null) {
        val requestOptions = RequestOptions()
            .centerCrop()
            .priority(Priority.NORMAL)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .apply {
                // One id serves as both the loading and the error image. For a null URL Glide
                // shows the error drawable when no fallback is set, so the placeholder also covers
                // missing URLs; a null id sets neither.
                placeholderId?.let {
                    placeholder(it)
                    error(it)
                }
            }

        Glide.with(imageView.context)
            .load(imageUrl)
            .apply(requestOptions)
            .into(imageView)
    }

    // Load with fit center
    fun loadCropped(imageView: ImageView, imageUrl: String?, @DrawableRes placeholderId: Int? = null) {
        // fitCenter scales the whole image to fit inside the view and keeps its aspect ratio,
        // where loadWithPlaceholder fills the view with a center crop.
        val requestOptions = RequestOptions()
            .fitCenter()
            .priority(Priority.NORMAL)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .apply {
                placeholderId?.let {
                    placeholder(it)
                    error(it)
                }
            }

        Glide.with(imageView.context)
            .load(imageUrl)
            .apply(requestOptions)
            .into(imageView)
    }

    // Load with transform
    fun loadTransformed(imageView: ImageView, imageUrl: String?, @DrawableRes placeholderId: Int? = null) {
        val requestOptions = RequestOptions()
            .transform(CenterCrop())
            .centerCrop()
            .priority(Priority.NORMAL)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .apply {
                placeholderId?.let {
                    placeholder(it)
                    error(it)
                }
            }

        Glide.with(imageView.context)
            .load(imageUrl)
            .apply(requestOptions)
            .into(imageView)
    }

    // Load circle image url
    fun ImageView.loadCircle(imageUrl: String?) {
        // Both loadCircle extensions are declared inside the object, so callers need ImageLoader
        // in scope as a receiver, for example through with(ImageLoader). A literal null argument
        // is ambiguous between the String? and Int? overloads.
        val requestOptions = RequestOptions()
            .centerCrop()
            .transform(CircleCrop())
            .priority(Priority.NORMAL)
            .circleCrop()
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

        // context here is the receiver ImageView's context.
        Glide.with(context)
            .load(imageUrl)
            .apply(requestOptions)
            .into(this)
    }

    // Load circle image
    fun loadCircleRes(imageView: ImageView, resId: Int?) {
        val requestOptions = RequestOptions()
            .centerCrop()
            .transform(CircleCrop())
            .priority(Priority.NORMAL)
            .circleCrop()
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

        // An Int model is loaded as an Android resource id; a null id takes the same null-model
        // path as a null URL.
        Glide.with(imageView.context)
            .load(resId)
            .apply(requestOptions)
            .into(imageView)

    }

    // Load circle image from a resource
    fun ImageView.loadCircle(resId: Int?) {
        val requestOptions = RequestOptions()
            .centerCrop()
            .transform(CircleCrop())
            .priority(Priority.NORMAL)
            .circleCrop()
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

        Glide.with(context)
            .load(resId)
            .apply(requestOptions)
            .into(this)
    }

    // Blurred
    fun loadBlurred(imageView: ImageView, imageUrl: String?) {
        // The explicit transform replaces the crop Glide would otherwise pick from the view's
        // scale type.
        val requestOptions = RequestOptions()
            .transform(*arrayOf<Transformation<Bitmap>>(BlurTransformation(8)))
            .priority(Priority.NORMAL)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

        Glide.with(imageView.context)
            .load(imageUrl)
            .apply(requestOptions)
            .into(imageView)
    }

    // Blurred
    fun loadBlurredRes(imageView: ImageView, resId: Int?) {
        val requestOptions = RequestOptions()
            .transform(*arrayOf<Transformation<Bitmap>>(BlurTransformation(8)))
            .priority(Priority.NORMAL)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

        Glide.with(imageView.context)
            .load(resId)
            .apply(requestOptions)
            .into(imageView)
    }

    // Downloads the image first so its EXIF orientation can be applied before showing it
    fun loadForCorrectRotate(imageView: ImageView, url: String?, placeHolderResId: Int? = null) {
        // Runs on an IO coroutine because the download below blocks its thread until the file is
        // ready.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val requestOptions = RequestOptions()
                    .centerCrop()
                    .priority(Priority.NORMAL)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .apply {
                        placeHolderResId?.let {
                            placeholder(it)
                            error(it)
                        }
                    }
                // downloadOnly fetches the source bytes into Glide's disk cache and returns the
                // cached File. get() waits for it or throws on failure.
                val target = Glide.with(imageView.context)
                    .downloadOnly()
                    .load(url)
                    .submit()
                    .get()
                // The cached File is decoded as a Bitmap and also kept, because the decoded bitmap
                // carries no EXIF data to read the orientation from.
                Glide.with(imageView.context)
                    .asBitmap()
                    .load(target)
                    .apply(requestOptions)
                    .suspendSetImageBitmap(target, imageView)
            } catch (e: Exception) {
                // Any failure, whether in the download or in building the request, falls back on
                // the main thread to an ordinary center-crop load of the same URL with the same
                // placeholder.
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    this@ImageLoader.loadWithPlaceholder(imageView, url, placeHolderResId)
                }
            }
        }
    }

    private suspend fun RequestBuilder<Bitmap>.suspendSetImageBitmap(target: File, imageView: ImageView) {
        // into() must be called on the main thread. withContext returns once the request is
        // started, and onResourceReady runs later, also on the main thread.
        withContext(Dispatchers.Main) {
            into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The EXIF read and any rotation happen inside the callback, using the
                    // downloaded file's path.
                    val (matrix, needRotation) = readExifOrientation(target.absolutePath)
                    if (needRotation)
                        imageView.setImageBitmap(rotateBitmap(resource, matrix))
                    else
                        imageView.setImageBitmap(resource)
                }
            })
        }
    }

    // Load with Rounded corners
    fun loadRoundedCorners(imageView: ImageView, imageUrl: String?, roundCornerValue: Float, @DrawableRes placeholderId: Int? = null) {
        // roundCornerValue is passed unchanged to RoundedCornersFloat.
        val requestOptions = RequestOptions()
            .transform(RoundedCornersFloat(roundCornerValue))
            .priority(Priority.NORMAL)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .apply {
                placeholderId?.let {
                    placeholder(it)
                    error(it)
                }
            }

        Glide.with(imageView.context)
            .load(imageUrl)
            .apply(requestOptions)
            .into(imageView)
    }

    // Load without any transformation
    fun loadImage(imageView: ImageView, imageUrl: String?, @DrawableRes placeholderId: Int? = null) {
        // With no transform set, Glide's into(ImageView) applies an optional crop chosen from the
        // view's scale type.
        val requestOptions = RequestOptions()
            .priority(Priority.NORMAL)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .apply {
                placeholderId?.let {
                    placeholder(it)
                    error(it)
                }
            }

        Glide.with(imageView.context)
            .load(imageUrl)
            .apply(requestOptions)
            .into(imageView)
    }
}
