/*
 * Helpers for a photo flow that create temporary JPEG files, copy picked gallery images into them,
 * expose them as URIs, read bitmaps back and write encoded bytes to disk. Every file they create
 * comes from getTmpImageFile, so all output lands in FileUtil's image directory. Most failures are
 * logged through LogUtil and returned as null instead of thrown. initScreen stands apart and
 * stores the display size in shared Constants fields.
 */
package com.bralevex.library.takephoto.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.WindowManager
import com.bralevex.library.fileprovider.FileUtil
import com.bralevex.library.fileprovider.UriUtil
import com.bralevex.library.log.LogUtil
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

object TpUtil {
    /**
     * Creates a temp image file in the image dir, or null on failure.
     */
    private fun getTmpImageFile(ctx: Context, prefix: String, suffix: String): File? {
        val imageDir = FileUtil.getImageDir(ctx)
        var result: File? = null
        try {
            // createTempFile adds a unique middle part between prefix and suffix, so two calls in
            // the same millisecond still get different files.
            result = File.createTempFile(prefix, suffix, imageDir)
        } catch (e: Exception) {
            LogUtil.e(e)
        }

        return result
    }

    //将通过相册图库选择的图片的content://类型Uri转换为适配FileProvider的Uri
    fun convertGalleryUriToFileProviderUri(context: Context, uri: Uri): Uri? {
        try {
            // openInputStream may yield null; the nullable stream is passed on to the copy as is.
            val ins: InputStream? = context.contentResolver.openInputStream(uri)
            val tempFile: File? = getTmpImageFile(context, "pg_" + System.currentTimeMillis(), ".jpg")
            // A missing temp file ends the copy early; FileUtil closes the stream after the copy.
            if (tempFile == null) {
                ins?.close()
                return null
            }

            FileUtil.inputStreamToFile(ins, tempFile)
            // The copy is handed back as a FileProvider URI, not the original gallery URI.
            return UriUtil.getUriForFile(context, tempFile)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
        return null
    }

    fun getCropOptions(width: Int, height: Int): CropOptions {
        // Aspect and output both take the same pair, so 800 and 600 give an 800:600 ratio and an
        // 800x600 pixel result.
        return CropOptions.Builder()
            .setAspectX(width)
            .setAspectY(height)
            .setOutputX(width)
            .setOutputY(height)
            .create()
    }

    fun getTmpUri(context: Context, prefix: String, suffix: String): Uri? {
        val captureFile = getTmpImageFile(context, prefix, suffix)
        if (captureFile != null) {
            val captureUri: Uri?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                captureUri = UriUtil.convertFileUriToFileProviderUri(context, Uri.fromFile(captureFile))
            } else {
                captureUri = Uri.fromFile(captureFile)
            }
            return captureUri
        }

        return null
    }

    fun initScreen(context: Context) {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        // Overwrites shared mutable limits, so the last call wins and later readers see that
        // display's pixel size.
        Constants.IMAGE_SIZE.UPLOAD_MAX_WIDTH = dm.widthPixels
        Constants.IMAGE_SIZE.UPLOAD_MAX_HEIGHT = dm.heightPixels
    }

    fun isImageFile(context: Context, filePath: String?): Boolean {
        if (filePath == null) {
            return false
        }

        val options = BitmapFactory.Options()
        // Only the header is read, so no pixel memory is allocated; outWidth stays -1 when the
        // file cannot be decoded as an image.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        return options.outWidth != -1
    }

    fun path2Bitmap(context: Context, filePath: String): Bitmap? {
        val file = File(filePath)
        val fileUri = UriUtil.getUriForFile(context, file)
        var cameraBitmap: Bitmap? = null
        try {
            // The bitmap is read through the content resolver using the provider URI, and any read
            // or decode error leaves the result null.
            cameraBitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, fileUri)
        } catch (e: Exception) {
            LogUtil.e(e)
        }

        return cameraBitmap
    }

    fun saveBitmapFile(context: Context, outputStream: ByteArrayOutputStream): File? {
        // Any write failure returns null and removes the temp file.
        val file = getTmpImageFile(context, "b_" + System.currentTimeMillis(), ".jpg") ?: return null
        try {

            // use closes the stream even when write throws, so the delete below can remove the
            // partial file.
            FileOutputStream(file).use {
                it.write(outputStream.toByteArray())
                it.flush()
            }
        } catch (e: Exception) {
            LogUtil.e(e)
            file.delete()
            return null
        }

        return file
    }
}
