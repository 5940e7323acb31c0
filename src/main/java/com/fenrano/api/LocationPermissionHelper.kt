/*
 * Keeps location-based screens behind two checks: GPS must be switched on and runtime permissions
 * must be granted, and the code asks for them when they are not. checkLocationPermission skips the
 * pages from getNavigationPageNames. It shows a settings dialog if GPS is off, then requests the
 * first missing permission from LocationUtil. requestLocationPermissions asks for location,
 * storage and audio in one batch. Both paths post to LocationStateManager's permissionLiveData and
 * call the optional success callback: false when no request was needed, true when fine location is
 * granted after a request. Denials the system will no longer prompt for lead to a dialog that
 * opens the app's settings.
 */
package com.fenrano.api

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build
import androidx.annotation.RequiresApi
import com.torsavio.module.basecommon.utils.location.LocationStateManager
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.activity.SplashActivity
import com.torsavio.module.business.webview.WebViewActivity
import com.bralevex.library.baselibrary.utils.RouterUtil
import com.bralevex.library.location.common.util.LocationUtil
import com.bralevex.library.permission.PermissionActivity
import com.bralevex.library.permission.PermissionManager
import com.bralevex.library.permission.utils.ManuallyPermission
import com.bralevex.library.recoder.ui.dialog.RecorderPermissionDialog
import com.bralevex.library.takephoto.TakePhotoActivity
import com.bralevex.library.tts.SpeechManager
import com.bralevex.library.tts.config.Scene

object LocationPermissionHelper {
    /**
     * Returns true when GPS is off and the dialog is shown. Callers return at once in that case,
     * so no permission request and no success callback follow. The dialog's cancel action does
     * nothing.
     */
    private fun showGpsDialogIfClosed(activity: Activity): Boolean {
        return if (!LocationUtil.gpsIsOpen(activity)) {
            val gps = activity.getString(R.string.str_gps_per_hint)
            val setting = activity.getString(R.string.btn_go_setting)
            val cancel = activity.getString(R.string.btn_cancel)
            PermissionDialogHelper.showDialog(
                activity, gps, setting, cancel, {
                    ManuallyPermission.gotoLocationSetting(activity)
                }, {}
            )
            true
        } else {
            false
        }
    }

    /**
     * 不检查定位权限的页面类名
     */
    fun getNavigationPageNames():Array<String> {
        // Pages are matched by simple class name only, so any other activity with one of these
        // simple names is skipped too. The login destinations are looked up through the router on
        // every call.
        val pageNames = arrayOf(
            RouterUtil.getPostcard("/login/mobile").destination.simpleName,
            RouterUtil.getPostcard("/login/code").destination.simpleName,
            RouterUtil.getPostcard("/login/register").destination.simpleName,
            SplashActivity::class.java.simpleName,
            WebViewActivity::class.java.simpleName,
        )
        // Adding the permission and photo activities makes isNavigationActivity true for them, so
        // checkLocationPermission returns early while those screens are in front.
        return pageNames + getPermissionActivityNames()
    }

    fun getPermissionActivityNames(): Array<String> {
        return arrayOf(PermissionActivity::class.java.simpleName, TakePhotoActivity::class.java.simpleName)
    }


    fun isPermissionActivity(activity: Activity): Boolean {
        val name = activity.javaClass.simpleName
        return getPermissionActivityNames().contains(name)
    }

    fun isNavigationActivity(activity: Activity): Boolean {
        val name = activity.javaClass.simpleName
        return getNavigationPageNames().contains(name)
    }


    fun checkLocationPermission(activity: Activity?, successFunction: (() -> Unit)? = null) {
        if (activity == null) return
        // Skipped pages return without posting to permissionLiveData and without calling
        // successFunction.
        if (isNavigationActivity(activity)) return
        if (showGpsDialogIfClosed(activity)) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions: Array<String> = LocationUtil.setupPermissions(false)
            // 逐个检查权限是否被授予
            for (permission in permissions) {
                // Only the first missing permission is requested, and the method then returns. For
                // example, if setupPermissions(false) gives [A, B] and both are missing, only A is
                // asked for now, and B waits for a later call.
                if (activity.checkCallingOrSelfPermission(permission) !=
                    PERMISSION_GRANTED
                ) {
                    requestSinglePermission(activity, permission, successFunction)
                    return
                }
            }
        }
        // Reached before API 23 or when every permission was already granted. This path posts
        // false, while a grant after a request posts true.
        LocationStateManager.getViewModel().permissionLiveData.postValue(false)
        successFunction?.invoke()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun requestSinglePermission(activity: Activity, permission: String, successFunction: (() -> Unit)?) {
        PermissionManager.getInstance().requestPermission(activity, permission) {
            onGranted {
                // The grant handler checks ACCESS_FINE_LOCATION rather than the requested
                // permission. If a different permission was granted but fine location is still
                // missing, nothing is posted and successFunction is not called.
                if (activity.checkCallingOrSelfPermission(ACCESS_FINE_LOCATION) == PERMISSION_GRANTED) {
                    LocationStateManager.getViewModel().permissionLiveData.postValue(true)
                    successFunction?.invoke()
                }
            }
            // Each denied entry is a pair whose first value is the permission name. Only the
            // permission requested here is acted on.
            onDenied { permissions ->
                for (permissionInfo in permissions) {
                    when (permissionInfo.first) {
                        permission -> {
                            // 判断用户是否点选了“禁止后不再询问”的选项
                            val shouldShowRational = activity.shouldShowRequestPermissionRationale(permission)
                            if (!shouldShowRational) {
                                val gps = activity.getString(R.string.str_location_per_hint)
                                val setting = activity.getString(R.string.btn_go_setting)
                                val cancel = activity.getString(R.string.btn_cancel)
                                PermissionDialogHelper.showDialog(activity, gps, setting, cancel, {
                                    ManuallyPermission.gotoAppDetailSettingIntent(activity)
                                }, {})
                            }
                        }
                    }
                }
            }
        }
    }

    fun requestLocationPermissions(activity: Activity, showRecorderDialog: Boolean, successFunction: (() -> Unit)? = null) {
        if (showGpsDialogIfClosed(activity)) return
        // Before API 23, permissions are granted at install time. The method reports false and
        // succeeds right away, matching checkLocationPermission's no-request path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LocationStateManager.getViewModel().permissionLiveData.postValue(false)
            successFunction?.invoke()
            return
        }
        // The three permissions go out in one request. Success still depends only on fine
        // location, so denying storage or audio does not block successFunction.
        val permissions =
            arrayOf(ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO)
        requestPermissions(activity, permissions, showRecorderDialog, successFunction)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun requestPermissions(activity: Activity, permissions: Array<String>, showRecorderDialog: Boolean, successFunction: (() -> Unit)?) {
        PermissionManager.getInstance().requestPermission(activity, permissions) {
            onGranted {
                if (activity.checkCallingOrSelfPermission(ACCESS_FINE_LOCATION) == PERMISSION_GRANTED) {
                    LocationStateManager.getViewModel().permissionLiveData.postValue(true)
                    successFunction?.invoke()
                }
            }
            onDenied { permissions ->
                for (permissionInfo in permissions) {
                    when (permissionInfo.first) {
                        // The location and storage branches follow the same rule: a settings
                        // dialog appears only when the system will no longer prompt. Each branch
                        // shows its own hint text.
                        ACCESS_FINE_LOCATION -> {
                            // 判断用户是否点选了“禁止后不再询问”的选项
                            val shouldShowRational = activity.shouldShowRequestPermissionRationale(permissionInfo.first)
                            if (!shouldShowRational) {
                                val gps = activity.getString(R.string.str_location_per_hint)
                                val setting = activity.getString(R.string.btn_go_setting)
                                val cancel = activity.getString(R.string.btn_cancel)
                                PermissionDialogHelper.showDialog(activity, gps, setting, cancel, {
                                    ManuallyPermission.gotoAppDetailSettingIntent(activity)
                                }, {})
                            }
                        }

                        WRITE_EXTERNAL_STORAGE -> {
                            // 判断用户是否点选了“禁止后不再询问”的选项
                            val shouldShowRational = activity.shouldShowRequestPermissionRationale(permissionInfo.first)
                            if (!shouldShowRational) {
                                val gps = activity.getString(R.string.str_storage_per_hint)
                                val setting = activity.getString(R.string.btn_go_setting)
                                val cancel = activity.getString(R.string.btn_cancel)
                                PermissionDialogHelper.showDialog(activity, gps, setting, cancel, {
                                    ManuallyPermission.gotoAppDetailSettingIntent(activity)
                                }, {})
                            }
                        }

                        // An audio denial speaks the explanation every time, whatever the
                        // rationale state. The recorder dialog, which leads to app settings,
                        // appears only when the caller passes showRecorderDialog as true.
                        RECORD_AUDIO -> {
                            SpeechManager.speak(
                                activity.getString(R.string.str_desc_of_recorder_permission),
                                Scene.Application,
                                1
                            )
                            if (showRecorderDialog) {
                                RecorderPermissionDialog.Builder(activity).setCanCancel(true)
                                    .setListener {
                                        ManuallyPermission.gotoAppDetailSettingIntent(activity)
                                    }
                                    .build()
                                    .show()
                            }
                        }
                    }
                }
            }
        }
    }
}
