/*
 * Sends the update request and turns the result into UI actions. On success it stores the response
 * in AppUpdate, then either opens the update dialog, or, when there is no update, clears cached
 * download files and shows a toast for manual checks. On either error callback it stores null and
 * shows a toast for manual checks. Every callback calls setAppUpdateInfo, which clears AppUpdate's
 * in-progress flag. setDialog must be called before a success response arrives.
 */
package com.bralevex.library.appupdate.task;

import androidx.annotation.NonNull;

import com.dorrenor.widget.toast.ToastUtil;
import com.bralevex.library.appupdate.AppUpdate;
import com.bralevex.library.appupdate.base.ICheckTask;
import com.bralevex.library.appupdate.base.IDialogTask;
import com.bralevex.library.appupdate.http.UpdateApi;
import com.bralevex.library.appupdate.http.response.UpgradeResponse;
import com.bralevex.library.baselibrary.base.SkioActivity;
import com.bralevex.library.baselibrary.http.LxHttpUtil;
import com.bralevex.library.baselibrary.log.ErrorCheckUtil;
import com.bralevex.library.http.entity.VenusApiException;
import com.bralevex.library.http.entity.VenusHttpError;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CheckTaskImpl implements ICheckTask {

    IDialogTask mDialogTask;
    private static final String TAG = "CheckTaskImpl";

    /**
     * An update exists only when the upgrade field equals "1"; a null response counts as no
     * update.
     */
    private boolean needUpdate(UpgradeResponse response) {
        return response != null && "1".equals(response.getUpgrade());
    }

    @Override
    public void checkUpdate(@NonNull UpdateApi api, final String checkType, final SkioActivity mActivity, final boolean forceOnly) {
        LxHttpUtil.exec(api.checkUpdate(checkType), mActivity, true, new Function1<UpgradeResponse, Unit>() {
            @Override
            public Unit invoke(UpgradeResponse baseCheckResponse) {
                boolean hasUpdate = needUpdate(baseCheckResponse);
                // A null response is treated as not forced.
                boolean isForceUpdate = baseCheckResponse == null ? false : baseCheckResponse.isForceUpdate();
                ErrorCheckUtil.INSTANCE.check(TAG, "success" + "-" + hasUpdate + "-" + forceOnly + "-" + isForceUpdate);
                // Stored before the dialog decision, which also releases AppUpdate for the next
                // check.
                AppUpdate.instance().setAppUpdateInfo(baseCheckResponse);
                if (hasUpdate) {
                    // Example: forceOnly true with a non-forced update shows nothing, gives no
                    // toast and leaves the cache alone, because this is still the has-update
                    // branch.
                    if (forceOnly) {
                        if (isForceUpdate) {
                            mDialogTask.showUpdateDialog(baseCheckResponse, mActivity);
                        }
                    } else {
                        mDialogTask.showUpdateDialog(baseCheckResponse, mActivity);
                    }
                } else {
                    // "0" marks a manual check, so only checks the user started get the toast;
                    // automatic ones stay silent.
                    if ("0".equals(checkType)) {
                        ToastUtil.show(mActivity, "目前APP是最新版本");
                    }
                    // Forwards through the dialog task to the download task's clearCache.
                    mDialogTask.clearCacheFile(mActivity);
                }
                return null;
            }
        }, new Function1<VenusHttpError, Unit>() {
            @Override
            public Unit invoke(VenusHttpError venusHttpError) {
                ErrorCheckUtil.INSTANCE.check(TAG, "http" + "-" + venusHttpError.toString());
                AppUpdate.instance().setAppUpdateInfo(null);
                if ("0".equals(checkType)) {
                    ToastUtil.show(mActivity, "请稍后再试");
                }
                return null;
            }
        }, new Function1<VenusApiException, Unit>() {
            @Override
            public Unit invoke(VenusApiException venusApiException) {
                ErrorCheckUtil.INSTANCE.check(TAG, "api" + "-" + venusApiException.toString());
                // API errors are handled exactly like HTTP errors.
                AppUpdate.instance().setAppUpdateInfo(null);
                if ("0".equals(checkType)) {
                    ToastUtil.show(mActivity, "请稍后再试");
                }
                return null;
            }
        });
    }

    @Override
    public void setDialog(IDialogTask mDialogTask) {
        this.mDialogTask = mDialogTask;
    }
}
