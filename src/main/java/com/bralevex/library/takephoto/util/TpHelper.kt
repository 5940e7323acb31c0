/*
 * Drives one take-photo request at a time through shared state. camera or pick stores the crop
 * options and flags and launches a system activity. onActivityResult, called by the host activity,
 * then turns the returned Uri into a crop request or a result broadcast. Camera and crop output go
 * to a temporary file whose Uri is kept in captureUri, because those activities write there
 * instead of returning data. Without the camera permission it is requested first, and
 * onRequestPermissionsResult restarts the camera with the saved options.
 */
package com.bralevex.library.takephoto.util

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import com.bralevex.library.fileprovider.UriUtil
import com.bralevex.library.log.LogUtil
import java.io.ByteArrayOutputStream

/**
 * The take-photo engine behind TakePhotoActivity: asks for the camera permission, starts the
 * system camera or picker, crops when asked, compresses, and tells the activity by the in-app
 * broadcasts ACTION_RESULT (the taken or picked Uri) and ACTION_COMPRESS (the compressed one). A
 * failure carries a message instead of a Uri; a cancel carries neither.
 */
class TpHelper private constructor() {
    /**
     * Set by each camera or pick call; when non-null, onActivityResult sends the picture to the
     * crop activity before reporting it.
     */
    private var crop: CropOptions? = null
    /**
     * Kept so the camera can be reopened the same way once the permission is granted.
     */
    private var frontCamera = false
    /**
     * False only for videos; otherwise a picked Uri is copied into a file-provider Uri.
     */
    private var copyPicked = true
    /**
     * The file the camera or crop activity writes to, read back for REQUEST_CAMERA and
     * REQUEST_CROP results.
     */
    private var captureUri: Uri? = null

    fun takePhoto(activity: Activity) = camera(activity, null, false)

    fun takePhotoWithCrop(activity: Activity, width: Int, height: Int) =
        camera(activity, TpUtil.getCropOptions(width, height), false)

    /** The app has no camera screen of its own: the system camera takes the picture. */
    fun takePhotoByCustomCamera(activity: Activity) = takePhoto(activity)

    fun takePhotoByCustomCameraWithCrop(activity: Activity, width: Int, height: Int) =
        takePhotoWithCrop(activity, width, height)

    fun openFrontCamera(activity: Activity) = camera(activity, null, true)

    /** The document camera: no recognition engine here, the system camera takes the document. */
    fun openOcrCamera(activity: Activity, ocrType: Int) = camera(activity, null, false)

    fun pickFromGallery(activity: Activity) = pick(activity, gallery(), null)

    fun pickFromGalleryWithCrop(activity: Activity, width: Int, height: Int) =
        pick(activity, gallery(), TpUtil.getCropOptions(width, height))

    fun pickFromFile(activity: Activity) = pick(activity, document("image/*"), null)

    fun pickFromFileWithCrop(activity: Activity, width: Int, height: Int) =
        pick(activity, document("image/*"), TpUtil.getCropOptions(width, height))

    /** A video is handed back as picked, without a copy. */
    fun pickVideoFromFile(activity: Activity) = pick(activity, document("video/*"), null, false)

    /** Scales a picture down to the upload size and saves it as JPEG; what does not decode goes on as it is. */
    fun compress(activity: Activity, uri: Uri) {
        val out = try {
            compressImage(activity, uri)
        } catch (e: Exception) {
            LogUtil.e(e)
            null
        }
        send(activity, ACTION_COMPRESS, out ?: uri, null)
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // The three activity request codes are consecutive, so this range takes camera, pick and
        // crop results and ignores all others.
        if (requestCode !in REQUEST_CAMERA..REQUEST_CROP) return
        // Any result but RESULT_OK, such as a user cancel, is reported with neither Uri nor
        // message.
        if (resultCode != Activity.RESULT_OK) return send(activity, ACTION_RESULT, null, null)
        val uri = when (requestCode) {
            // A pick returns its Uri in the intent data; a null there, or a null from the copy,
            // falls to the failure broadcast.
            REQUEST_PICK -> data?.data?.let { if (copyPicked) TpUtil.convertGalleryUriToFileProviderUri(activity, it) else it }
            else -> captureUri
        } ?: return send(activity, ACTION_RESULT, null, "图片读取失败")
        val options = crop
        // A finished crop comes back as REQUEST_CROP and is reported rather than cropped again;
        // camera and pick results go to the crop activity when options are set.
        if (requestCode != REQUEST_CROP && options != null) startCrop(activity, uri, options)
        else send(activity, ACTION_RESULT, uri, null)
    }

    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != REQUEST_PERMISSION) return
        // An empty grant array, as a cancelled request gives, counts as refused.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) camera(activity, crop, frontCamera)
        else send(activity, ACTION_RESULT, null, "请允许使用相机")
    }

    private fun camera(activity: Activity, crop: CropOptions?, front: Boolean) {
        // Stored before the permission check so onRequestPermissionsResult can replay the same
        // request.
        this.crop = crop
        frontCamera = front
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), REQUEST_PERMISSION)
            return
        }
        // A new timestamped file for each capture; without one the camera has nowhere to write.
        val uri = TpUtil.getTmpUri(activity, "tp_" + System.currentTimeMillis(), ".jpg")
            ?: return send(activity, ACTION_RESULT, null, "图片文件创建失败")
        captureUri = uri
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // The facing extra is added only for openFrontCamera.
        if (front) intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
        start(activity, intent, REQUEST_CAMERA)
    }

    /**
     * Picks need no permission step; copy defaults to true, and only pickVideoFromFile passes
     * false.
     */
    private fun pick(activity: Activity, intent: Intent, crop: CropOptions?, copy: Boolean = true) {
        this.crop = crop
        copyPicked = copy
        start(activity, intent, REQUEST_PICK)
    }

    private fun gallery() = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*")

    private fun document(type: String) = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(type)

    private fun startCrop(activity: Activity, uri: Uri, options: CropOptions) {
        val out = TpUtil.getTmpUri(activity, "crop_" + System.currentTimeMillis(), ".jpg")
            ?: return send(activity, ACTION_RESULT, null, "图片文件创建失败")
        // The crop writes to its own file and replaces captureUri, so the REQUEST_CROP result
        // reads the crop and not the original.
        captureUri = out
        val intent = Intent("com.android.camera.action.CROP").setDataAndType(uri, "image/*")
            .putExtra("crop", "true").putExtra("scale", true)
            .putExtra("aspectX", options.aspectX).putExtra("aspectY", options.aspectY)
            .putExtra("outputX", options.outputX).putExtra("outputY", options.outputY)
            .putExtra(MediaStore.EXTRA_OUTPUT, out)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        start(activity, intent, REQUEST_CROP)
    }

    private fun start(activity: Activity, intent: Intent, requestCode: Int) {
        // Without an app for the intent this throws, and the caller gets a failure broadcast
        // instead.
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            send(activity, ACTION_RESULT, null, "没有可用的应用")
        }
    }

    private fun compressImage(activity: Activity, uri: Uri): Uri? {
        val resolver = activity.contentResolver
        // The first decode reads only the size, without allocating pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        // A stream that is not an image leaves a non-positive size; null makes compress send the
        // original Uri.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        // Doubles the sample while halving again would still reach a limit: 4000x3000 against
        // 1080x1920 stops at 2, since 4000/4=1000 and 3000/4=750 fall under, and decodes to
        // 2000x1500.
        while (bounds.outWidth / (sample * 2) >= Constants.IMAGE_SIZE.UPLOAD_MAX_WIDTH ||
            bounds.outHeight / (sample * 2) >= Constants.IMAGE_SIZE.UPLOAD_MAX_HEIGHT) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        val bitmap = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) } ?: return null
        val bytes = ByteArrayOutputStream()
        // JPEG at quality 80; the bitmap is recycled once its bytes are in the buffer.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes)
        bitmap.recycle()
        // A failed save also returns null, so the original Uri is sent.
        return TpUtil.saveBitmapFile(activity, bytes)?.let { UriUtil.getUriForFile(activity, it) }
    }

    private fun send(activity: Activity, action: String, uri: Uri?, message: String?) {
        // setPackage keeps the broadcast inside this app; uri or message is null when it does not
        // apply.
        activity.sendBroadcast(Intent(action).setPackage(activity.packageName).putExtra("uri", uri).putExtra("message", message))
    }

    companion object {
        const val ACTION_RESULT = "com.bralevex.library.takephoto.result"
        const val ACTION_COMPRESS = "com.bralevex.library.takephoto.compress"
        /**
         * REQUEST_PERMISSION lies outside the camera-to-crop range, so onActivityResult leaves it
         * alone.
         */
        private const val REQUEST_CAMERA = 0x7101
        private const val REQUEST_PICK = 0x7102
        private const val REQUEST_CROP = 0x7103
        private const val REQUEST_PERMISSION = 0x7104

        /**
         * One shared instance whose fields belong to the request in progress.
         */
        private val helper by lazy { TpHelper() }

        @JvmStatic
        fun getInstance(): TpHelper = helper
    }
}

object LocaleUtil {
    /** Gives the screen the application's language, so its messages match the rest of the app. */
    fun initLocale(activity: Activity) {
        // The application context's first locale is the target; the activity's own resources can
        // differ from it.
        val locale = ConfigurationCompat.getLocales(activity.applicationContext.resources.configuration)[0]
        val config = activity.resources.configuration
        // Updates only when the two differ, so an activity already in that language is left alone.
        if (ConfigurationCompat.getLocales(config)[0] != locale) {
            config.setLocale(locale)
            @Suppress("DEPRECATION")
            activity.resources.updateConfiguration(config, activity.resources.displayMetrics)
        }
    }
}
