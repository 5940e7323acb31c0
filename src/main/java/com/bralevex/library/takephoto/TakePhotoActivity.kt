/*
 * Runs one capture or pick flow (camera, custom or front camera, OCR camera, gallery, file or
 * video), chosen by an integer type in the launching intent, and returns the resulting image Uri.
 * The companion launchers put the type, plus a crop size or an OCR type, into the intent and start
 * it either plainly or for a result. onCreate registers a receiver for TpHelper's two broadcasts
 * and then dispatches the type to TpHelper, which also gets the forwarded permission and activity
 * results. A result broadcast that carries a Uri starts compression behind a progress dialog. The
 * compress broadcast then sets RESULT_OK with the Uri, hands it to TakePhotoHelper and finishes. A
 * broadcast without a Uri shows its message, if there is one, and finishes.
 */
package com.bralevex.library.takephoto

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import com.bralevex.library.log.LogUtil
import com.bralevex.library.takephoto.util.LocaleUtil
import com.bralevex.library.takephoto.util.TpHelper
import com.bralevex.library.takephoto.util.TpUtil
import com.bralevex.library.takephoto.view.TpLoadingDialog

class TakePhotoActivity : AppCompatActivity() {

    companion object {

        /**
         * These are the intent extra keys; the type numbers the launchers write (2 to 12) must
         * match the branches in initView.
         */
        private const val KEY_TYPE = "type"
        private const val KEY_WIDTH = "width"
        private const val KEY_HEIGHT = "height"
        const val OCR_TYPE = "ocr_type"

        // 默认请求码，表示直接startActivity
        private const val DEFAULT_REQUEST_CODE = -1

        /**
         * 按requestCode进行startActivity或startActivityForResult
         */
        private fun startActivity(context: Activity, intent: Intent, requestCode: Int = DEFAULT_REQUEST_CODE) {
            // A code of -1 starts the screen with no result expected, so the caller gets no
            // onActivityResult; any other code, such as 100, goes through startActivityForResult
            // and returns under that code.
            if (requestCode == DEFAULT_REQUEST_CODE)
                context.startActivity(intent)
            else
                context.startActivityForResult(intent, requestCode)
        }

        /**
         * 打开前置摄像头
         */
        fun openFrontCamera(context: Activity, requestCode: Int) {
            // Type 11 is dispatched to TpHelper.openFrontCamera in initView.
            val intent = Intent(context, TakePhotoActivity::class.java).apply {
                putExtra(KEY_TYPE, 11)
            }
            startActivity(context, intent, requestCode)
        }

        /**
         * 打开前置摄像头
         */
        internal fun openFrontCamera(context: Activity) {
            // Each internal overload delegates with -1, so the caller receives the Uri only
            // through TakePhotoHelper.
            openFrontCamera(context, DEFAULT_REQUEST_CODE)
        }

        /**
         * 打开证件照拍摄相机
         */
        fun openOcrCamera(context: Activity, ocrType: Int, requestCode: Int) {
            val intent = Intent(context, TakePhotoActivity::class.java).apply {
                putExtra(KEY_TYPE, 12)
                // initView reads the OCR type back with a default of 0 when it is missing.
                putExtra(OCR_TYPE, ocrType)
            }
            startActivity(context, intent, requestCode)
        }

        /**
         * 打开证件照拍摄相机
         */
        internal fun openOcrCamera(context: Activity, ocrType: Int) {
            openOcrCamera(context, ocrType, DEFAULT_REQUEST_CODE)
        }

        /**
         * 从文件中获取图片
         */
        fun pickPictureFromFile(context: Activity, requestCode: Int) {
            val intent = Intent(context, TakePhotoActivity::class.java).apply {
                putExtra(KEY_TYPE, 6)
            }
            startActivity(context, intent, requestCode)
        }

        /**
         * 从文件中获取图片
         */
        internal fun pickPictureFromFile(context: Activity) {
            pickPictureFromFile(context, DEFAULT_REQUEST_CODE)
        }

        /**
         * 从文件中获取图片并裁剪
         */
        fun pickPictureFromFileWithCrop(
            context: Activity,
            width: Int,
            height: Int,
            requestCode: Int
        ) {
            val intent = Intent(context, TakePhotoActivity::class.java).apply {
                // Type 7 takes width and height, which initView passes to TpHelper unchanged; when
                // they are absent it reads -1 for each.
                putExtra(KEY_TYPE, 7)
                putExtra(KEY_WIDTH, width)
                putExtra(KEY_HEIGHT, height)
            }
            startActivity(context, intent, requestCode)
        }

        /**
         * 从文件中获取图片并裁剪
         */
        internal fun pickPictureFromFileWithCrop(context: Activity, width: Int, height: Int) {
            pickPictureFromFileWithCrop(context, width, height, DEFAULT_REQUEST_CODE)
        }

        /**
         * 从相册中选择图片
         */
        fun pickPictureFromGallery(context: Activity, requestCode: Int) {
            val intent = Intent(context, TakePhotoActivity::class.java).apply {
                // Type 4 is dispatched to TpHelper.pickFromGallery.
                putExtra(KEY_TYPE, 4)
            }
            startActivity(context, intent, requestCode)
        }

        /**
         * 从相册中选择图片
         */
        internal fun pickPictureFromGallery(context: Activity) {
            pickPictureFromGallery(context, DEFAULT_REQUEST_CODE)
        }

        /**
         * 从相册中选择图片并裁剪
         */
        fun pickPictureFromGalleryWithCrop(
            context: Activity,
            width: Int,
            height: Int,
            requestCode: Int
        ) {
            val intent = Intent(context, TakePhotoActivity::class.java).apply {
                putExtra(KEY_TYPE, 5)
                putExtra(KEY_WIDTH, width)
                putExtra(KEY_HEIGHT, height)
            }
            startActivity(context, intent, requestCode)
        }

        /**
         * 从相册中选择图片并裁剪
         */
        internal fun pickPictureFromGalleryWithCrop(context: Activity, width: Int, height: Int) {
            pickPictureFromGalleryWithCrop(context, width, height, DEFAULT_REQUEST_CODE)
        }

        /**
         * 从文件中获取视频
         */
        fun pickVideoFromFile(context: Activity, requestCode: Int) {
            val intent = Intent(context, TakePhotoActivity::class.java).apply {
                // Type 8 picks a video, yet its Uri still passes through the same compress
                // broadcast path as an image.
                putExtra(KEY_TYPE, 8)
            }
            startActivity(context, intent, requestCode)
        }

        /**
         * 从文件中获取视频
         */
        internal fun pickVideoFromFile(context: Activity) {
            pickVideoFromFile(context, DEFAULT_REQUEST_CODE)
        }

        /**
         * 拍照
         */
        fun takePhoto(context: Activity, requestCode: Int) {
            val intent = Intent(context, TakePhotoActivity::class.java).apply {
                // Type 2 is the plain camera capture with no crop.
                putExtra(KEY_TYPE, 2)
            }
            startActivity(context, intent, requestCode)
        }

        /**
         * 拍照
         */
        internal fun takePhoto(context: Activity) {
            takePhoto(context, DEFAULT_REQUEST_CODE)
        }

        /**
         * 自定义拍照
         */
        fun takePhotoByCustomCamera(context: Activity, requestCode: Int) {
            val intent = Intent(context, TakePhotoActivity::class.java).apply {
                putExtra(KEY_TYPE, 9)
            }
            startActivity(context, intent, requestCode)
        }

        /**
         * 自定义拍照
         */
        internal fun takePhotoByCustomCamera(context: Activity) {
            takePhotoByCustomCamera(context, DEFAULT_REQUEST_CODE)
        }

        /**
         * 自定义拍照并裁剪
         */
        fun takePhotoByCustomCameraWithCrop(
            context: Activity,
            width: Int,
            height: Int,
            requestCode: Int
        ) {
            val intent = Intent(context, TakePhotoActivity::class.java).apply {
                // Type 10 is the custom camera followed by a crop to width by height.
                putExtra(KEY_TYPE, 10)
                putExtra(KEY_WIDTH, width)
                putExtra(KEY_HEIGHT, height)
            }
            startActivity(context, intent, requestCode)
        }

        /**
         * 自定义拍照并裁剪
         */
        internal fun takePhotoByCustomCameraWithCrop(context: Activity, width: Int, height: Int) {
            takePhotoByCustomCameraWithCrop(context, width, height, DEFAULT_REQUEST_CODE)
        }

        /**
         * 拍照并裁剪
         */
        fun takePhotoWithCrop(
            context: Activity,
            width: Int,
            height: Int,
            requestCode: Int
        ) {
            val intent = Intent(context, TakePhotoActivity::class.java).apply {
                // Type 3 is the plain camera followed by a crop to width by height.
                putExtra(KEY_TYPE, 3)
                putExtra(KEY_WIDTH, width)
                putExtra(KEY_HEIGHT, height)
            }
            startActivity(context, intent, requestCode)
        }

        /**
         * 拍照并裁剪
         */
        internal fun takePhotoWithCrop(context: Activity, width: Int, height: Int) {
            takePhotoWithCrop(context, width, height, DEFAULT_REQUEST_CODE)
        }
    }


    /**
     * Listens for TpHelper's two actions; each broadcast carries either a "uri" extra or, on
     * failure or cancel, an optional "message".
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                TpHelper.ACTION_RESULT -> {
                    // A captured or picked Uri goes on to compression; without one the flow ends
                    // here.
                    when (val uri = intent.getParcelableExtra<Uri>("uri")) {
                        null -> {
                            when (val message =
                                intent.getStringExtra("message")
                            ) {
                                null -> {}
                                else -> showError(message)
                            }
                            // Finishing without setResult leaves a caller that launched for a
                            // result with RESULT_CANCELED.
                            finish()
                        }
                        else -> getPhoto(uri)
                    }
                }
                // This is the compression outcome: the final Uri is delivered both as the activity
                // result and through TakePhotoHelper, so plain launches and launches for a result
                // are both served.
                TpHelper.ACTION_COMPRESS -> {
                    when (val uri = intent.getParcelableExtra<Uri>("uri")) {
                        null -> {
                            when (val message =
                                intent.getStringExtra("message")
                            ) {
                                null -> {}
                                else -> showToast(message)
                            }
                            finish()
                        }
                        else -> {
                            val data = Intent().apply {
                                setData(uri)
                            }

                            // setResult has to run before finish so the caller's onActivityResult
                            // sees RESULT_OK, with the Uri available from getData.
                            setResult(Activity.RESULT_OK, data)

                            TakePhotoHelper.instance.updateResult(uri)

                            finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the dialog shown during compression; it is either the shared TakePhotoConfig.dialog or
     * a TpLoadingDialog built here.
     */
    private var progressDialog: Dialog? = null

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The receiver is registered before initView hands off to TpHelper, so broadcasts from
        // that flow have somewhere to land.
        register()

        LocaleUtil.initLocale(this)
        TpUtil.initScreen(this)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed on destroy so it is not left attached to the finished window.
        hideProgressBar()
        unRegister()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // TpHelper gets permission results here because it drives the capture flow on this
        // activity.
        TpHelper.getInstance()
            .onRequestPermissionsResult(this, requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun initView() {
        // Without an intent no type can be read, so the screen just closes.
        if (intent == null) {
            finish()
            return
        }

        // Missing extras read as -1, so a launch with no type falls into the else branch and
        // finishes.
        val type = intent.getIntExtra(KEY_TYPE, -1)
        val width = intent.getIntExtra(KEY_WIDTH, -1)
        val height = intent.getIntExtra(KEY_HEIGHT, -1)

        when (type) {
            2 -> TpHelper.getInstance().takePhoto(this)
            3 -> TpHelper.getInstance().takePhotoWithCrop(this, width, height)
            4 -> TpHelper.getInstance().pickFromGallery(this)
            5 -> TpHelper.getInstance().pickFromGalleryWithCrop(this, width, height)
            6 -> TpHelper.getInstance().pickFromFile(this)
            7 -> TpHelper.getInstance().pickFromFileWithCrop(this, width, height)
            8 -> TpHelper.getInstance().pickVideoFromFile(this)
            9 -> TpHelper.getInstance().takePhotoByCustomCamera(this)
            10 -> TpHelper.getInstance().takePhotoByCustomCameraWithCrop(this, width, height)
            11 -> TpHelper.getInstance().openFrontCamera(this)
            // Type 1 has no branch and finishes immediately.
            12 -> TpHelper.getInstance().openOcrCamera(this, intent.getIntExtra(OCR_TYPE, 0))
            else -> finish()
        }
    }

    /**
     * 隐藏进度条
     */
    private fun hideProgressBar() {
        // The reference is cleared even when the dialog is not showing, so the next
        // showProgressBar looks at TakePhotoConfig.dialog again or builds a new dialog.
        progressDialog?.run {
            if (isShowing) {
                dismiss()
            }

            progressDialog = null
        }
    }

    /**
     * 显示进度条
     */
    private fun showProgressBar() {
        try {
            // A configured TakePhotoConfig.dialog takes precedence; otherwise an existing
            // progressDialog is reused, and a TpLoadingDialog is built only when both are null.
            TakePhotoConfig.dialog?.run {
                progressDialog = this
            }

            if (progressDialog == null)
                progressDialog = TpLoadingDialog.makeLoadingDialog(this)

            progressDialog?.show()
        } catch (e: Exception) {
            // A failure to build or show the dialog is only logged, so getPhoto still goes on to
            // compress.
            LogUtil.e(e)
        }
    }

    /**
     * 显示错误信息。
     */
    private fun showError(message: String?) {
        // A null message shows nothing; the receiver calls this only with non-null values.
        if (message != null)
            showToast(message)
    }

    /**
     * 显示提示框。
     */
    private fun showToast(text: String) {
        // An empty string produces no toast, so a blank message still just finishes silently.
        if (!TextUtils.isEmpty(text))
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * 处理照片。
     */
    private fun getPhoto(uri: Uri) {
        // The dialog stays up until onDestroy, which follows the finish after the compress
        // broadcast; nothing hides it earlier.
        showProgressBar()
        TpHelper.getInstance().compress(this, uri)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // TpHelper receives the camera, gallery and file results that it launched from this
        // activity.
        TpHelper.getInstance().onActivityResult(this, requestCode, resultCode, intent)
        super.onActivityResult(requestCode, resultCode, intent)

    }

    /**
     * 广播注册
     */
    private fun register() {
        val intentFilter = IntentFilter().apply {
            addAction(TpHelper.ACTION_RESULT)
            addAction(TpHelper.ACTION_COMPRESS)
        }

        // From API 33 a runtime-registered receiver must declare an export flag;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        else
            registerReceiver(broadcastReceiver, intentFilter)
    }

    /**
     * 取消广播注册
     */
    private fun unRegister() {
        // This pairs with register in onCreate; unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        unregisterReceiver(broadcastReceiver)
    }
}
