/*
 * Coordinates app update checks as a lazily created singleton. The constructor builds the
 * installer, download and check tasks, and initDialogTask supplies the dialog task and wires all
 * four together; it must run before any check, because both check paths call
 * mDialogTask.isShowing(). checkUpdate and checkForceUpdate use isCheckUpdate and the dialog state
 * to decide whether to ask the check task for a request, passing "0" for manual and "1" for
 * automatic. The check task reports back through setAppUpdateInfo, which stores the response and
 * clears the flag. setProgress, dismiss and downloadError forward to the dialog task through
 * UiHandler.post.
 */
package com.bralevex.library.appupdate;

import androidx.annotation.NonNull;

import com.bralevex.library.appupdate.base.ICheckTask;
import com.bralevex.library.appupdate.base.IDialogTask;
import com.bralevex.library.appupdate.base.IDownloadTask;
import com.bralevex.library.appupdate.base.IInstallerTask;
import com.bralevex.library.appupdate.http.ApiManager;
import com.bralevex.library.appupdate.http.UpdateApi;
import com.bralevex.library.appupdate.http.response.base.BaseCheckResponse;
import com.bralevex.library.baselibrary.base.SkioActivity;
import com.bralevex.library.baselibrary.log.ErrorCheckUtil;
import com.bralevex.library.log.LogUtil;

public class AppUpdate {
    /**
     * Created by instance() with double-checked locking; volatile so a thread that skips the lock
     * still sees a fully constructed object.
     */
    private volatile static AppUpdate mInstance;

    IInstallerTask mInstallerTask;
    IDownloadTask mDownloadTask;
    IDialogTask mDialogTask;
    ICheckTask mCheckTask;
    private BaseCheckResponse mUpdateInfo;
    /**
     * True from the moment a check is started through either public entry point until
     * setAppUpdateInfo runs; while it is true, further checks return at once.
     */
    private boolean isCheckUpdate;

    /**
     * mDialogTask is not set here and stays null until initDialogTask.
     */
    private AppUpdate() {
        mInstallerTask = TaskFactory.installTask();
        mDownloadTask = TaskFactory.downloadTask();
        mCheckTask = TaskFactory.checkTask();
    }

    public static AppUpdate instance() {
        if (mInstance == null) {
            synchronized (AppUpdate.class) {
                if (mInstance == null) {
                    mInstance = new AppUpdate();
                }
            }
        }
        return mInstance;
    }

    /**
     * Skips the request while the update dialog is showing, and then clears isCheckUpdate, as no
     * setAppUpdateInfo will come for it.
     */
    @Deprecated
    public void checkUpdate(UpdateApi api, final boolean isManual, final SkioActivity mActivity) {
        if (!mDialogTask.isShowing()) {
            LogUtil.i(TAG, "checkUpdate");
            // Example: isManual true sends type "0", and forceOnly false lets any available update
            // open the dialog.
            mCheckTask.checkUpdate(api, isManual ? "0" : "1", mActivity, false);
        } else {
            isCheckUpdate = false;
        }
    }

    public void checkUpdate(final SkioActivity mActivity, final boolean isManual) {
        if (mDialogTask == null) {
            // Records the flag together with the dialog state, or with a null marker when no
            // dialog task is set, before the flag is checked.
            ErrorCheckUtil.INSTANCE.check("AppUpdate-checkUpdate", isCheckUpdate + "-" + "mDialogTaskNull");
        } else {
            ErrorCheckUtil.INSTANCE.check("AppUpdate-checkUpdate", isCheckUpdate + "-" + mDialogTask.isShowing());
        }
        // One request at a time; the flag is cleared by setAppUpdateInfo, which both the success
        // and failure callbacks call, or at once when no request is sent.
        if (isCheckUpdate) {
            return;
        }
        // Set before the request is sent, so a second call made before the response arrives
        // returns at once.
        isCheckUpdate = true;
        UpdateApi api = ApiManager.createUpdateApi();
        checkUpdate(api, isManual, mActivity);
    }

    public void checkForceUpdate(final SkioActivity mActivity, final boolean isManual) {
        if (mDialogTask == null) {
            ErrorCheckUtil.INSTANCE.check("AppUpdate-checkForceUpdate", isCheckUpdate + "-" + "mDialogTaskNull");
        } else {
            ErrorCheckUtil.INSTANCE.check("AppUpdate-checkForceUpdate", isCheckUpdate + "-" + mDialogTask.isShowing());
        }
        if (isCheckUpdate) {
            return;
        }
        // If the dialog is already showing, no request is sent and isCheckUpdate stays false, so
        // later checks still run.
        if (!mDialogTask.isShowing()) {
            isCheckUpdate = true;
            LogUtil.i(TAG, "checkUpdate");
            UpdateApi api = ApiManager.createUpdateApi();
            // With forceOnly true, the check task opens the dialog only when the response is
            // marked as forced.
            mCheckTask.checkUpdate(api, isManual ? "0" : "1", mActivity, true);
        }
    }

    public void setProgress(final int progress) {
        if (mDialogTask != null) {
            // Posts the dialog update through UiHandler instead of running it on the calling
            // thread.
            UiHandler.post(new Runnable() {
                @Override
                public void run() {
                    mDialogTask.showProgress(progress);
                }
            });
        }
    }

    public void dismiss() {
        if (mDialogTask != null) {
            UiHandler.post(new Runnable() {
                @Override
                public void run() {
                    mDialogTask.dismiss();
                }
            });
        }
    }


    /**
     * Wiring order: the download task gets the installer, the dialog gets the download task, and
     * the check task gets the dialog, so a response can open the dialog and its button can start a
     * download.
     */
    public void initDialogTask(@NonNull IDialogTask mDialogTask) {
        this.mDialogTask = mDialogTask;
        mDownloadTask.setInstallerTask(mInstallerTask);
        mDialogTask.setDownloadTask(mDownloadTask);
        mCheckTask.setDialog(mDialogTask);
    }

    private static final String TAG = "AppUpdate";

    /**
     * Calls mDialogTask without a null check, so initDialogTask must have run first.
     */
    public void downloadError(final SkioActivity mActivity) {
        UiHandler.post(new Runnable() {
            @Override
            public void run() {
                mDialogTask.downloadError(mActivity);
                LogUtil.i(TAG, "downloadError");
            }
        });
    }

    /**
     * Called on success with the response, which may be null, and on both failure paths with null,
     * so getAppUpdateInfo returns null after a failed check.
     */
    public void setAppUpdateInfo(BaseCheckResponse mUpdateInfo) {
        isCheckUpdate = false;
        this.mUpdateInfo = mUpdateInfo;
    }

    public BaseCheckResponse getAppUpdateInfo() {
        return mUpdateInfo;
    }
}
