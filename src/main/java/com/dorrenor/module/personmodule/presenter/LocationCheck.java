/*
 * Location self-test step, run on the presenter's executor thread. It fails when the activity is
 * gone or can no longer continue, when any location permission is missing, or when GPS or network
 * location is off. It passes only if the driver's last known location is less than one minute old,
 * compared first with the device clock and then with the server clock.
 */
package com.dorrenor.module.personmodule.presenter;

import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.fenrano.api.DriverStateManager;
import com.dorrenor.module.personmodule.SelfTestActivity;
import com.bralevex.library.http.util.VenusTimeManager;
import com.bralevex.library.location.common.entity.VenusLocation;
import com.bralevex.library.location.common.util.LocationUtil;
import com.bralevex.library.log.LogUtil;
import com.bralevex.library.util.app.AppHelper;

class LocationCheck extends SelfTestPresenter.SelfTestCheckTask {

    final SelfTestPresenter presenter;

    /**
     * The permission list comes from LocationUtil and is fixed when the check is built.
     */
    String[] requiredPermissions = LocationUtil.INSTANCE.setupPermissions(false);

    LocationCheck(SelfTestPresenter presenter, int checkType, Handler handler, SelfTestActivity activity) {
        presenter.super(checkType, handler, activity);
        this.presenter = presenter;
    }

    @Override
    boolean performCheck() {
        if (presenter.activityRef.get() != null && presenter.activityRef.get().canContinue()) {
            // Every permission must be granted; the first missing one ends the check with a
            // failure.
            for (String permission : requiredPermissions) {
                if (ContextCompat.checkSelfPermission(presenter.activityRef.get(), permission) != PackageManager.PERMISSION_GRANTED) {
                    LogUtil.i("SelfTestPresenter", "检测定位-权限未开");
                    return false;
                }
            }
            boolean gpsOpen = AppHelper.getGpsState(presenter.activityRef.get());
            boolean netWorkOpen = AppHelper.getNetLocationState(presenter.activityRef.get());
            // Both providers must be on; GPS alone or network alone fails.
            if (!gpsOpen || !netWorkOpen) {
                LogUtil.i("SelfTestPresenter", "检测定位-定位开关，gps:" + gpsOpen + ",net:" + netWorkOpen);
                return false;
            }
            VenusLocation location = DriverStateManager.getInstance().getLastLocation();
            // Math.abs accepts a timestamp up to a minute on either side of now: a fix taken 45000
            // ms ago passes, one taken 61000 ms ago does not.
            if (location != null && Math.abs(location.getDeviceTime() - System.currentTimeMillis()) < 60 * 1000) {
                LogUtil.i("SelfTestPresenter", "检测定位-ok");
                return true;
            }
            LogUtil.i("SelfTestPresenter", "检测定位-waiting");
            // Retry against the server clock in case the device clock is off
            VenusLocation recheckedLocation = DriverStateManager.getInstance().getLastLocation();
            // Uses the same 60000 ms window as the first test; if both tests miss, the step fails.
            if (recheckedLocation != null && Math.abs(recheckedLocation.getDeviceTime() - VenusTimeManager.Companion.getINSTANCE().getServerTime()) < 60 * 1000) {
                LogUtil.i("SelfTestPresenter", "检测定位-ok");
                return true;
            } else {
                LogUtil.i("SelfTestPresenter", "检测定位-error");
                return false;
            }
        }
        return false;
    }
}
