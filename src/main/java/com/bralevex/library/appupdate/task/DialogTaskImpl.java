/*
 * Owns the single update dialog. showUpdateDialog builds and shows a new UpdateDialog when the
 * activity is usable; if a dialog is already showing, it only refreshes that dialog's button for
 * the forced flag. The last response is kept so that downloadError can show the dialog again. The
 * dialog's download button passes the response to the download task and resets the progress to 0
 * through AppUpdate. setDownloadTask must be called before a download starts or the cache is
 * cleared.
 */
package com.bralevex.library.appupdate.task;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;

import com.dorrenor.widget.toast.ToastUtil;
import com.bralevex.library.appupdate.AppUpdate;
import com.bralevex.library.appupdate.base.IDialogTask;
import com.bralevex.library.appupdate.base.IDownloadTask;
import com.bralevex.library.appupdate.dialog.UpdateDialog;
import com.bralevex.library.appupdate.http.response.base.BaseCheckResponse;
import com.bralevex.library.baselibrary.base.SkioActivity;
import com.bralevex.library.baselibrary.log.ErrorCheckUtil;

public class DialogTaskImpl implements IDialogTask {
    /**
     * Keeps the last built dialog even after it is dismissed, so isShowing checks the dialog's
     * state, not just null.
     */
    UpdateDialog dialog;
    IDownloadTask mDownloadTask;
    /**
     * The activity from the latest showUpdateDialog call; dismiss checks that it is still alive.
     */
    private SkioActivity mActivity;
    BaseCheckResponse mResponse;

    @Override
    public void showUpdateDialog(final BaseCheckResponse response, final SkioActivity mActivity) {
        boolean isAviliable = isActivityAttached(mActivity);
        if (dialog == null) {
            ErrorCheckUtil.INSTANCE.check(TAG, "dialogNull" + "-" + isAviliable);
        } else {
            ErrorCheckUtil.INSTANCE.check(TAG, dialog.isShowing() + "-" + isAviliable);
        }
        this.mActivity = mActivity;
        // While a dialog is showing it is reused: mResponse and the message stay the same, and
        // only the button is updated for the new forced flag.
        if (dialog != null && dialog.isShowing()) {
            dialog.showUpdateBtn(response.isForceUpdate());
            return;
        }
        // Remembered even when the activity is unusable and no dialog is built, so downloadError
        // can retry with it later.
        mResponse = response;
        if (isAviliable) {
            dialog = new UpdateDialog.Builder(mActivity)
                    .updateMsg(response.getDesc())
                    .forceUpdate(response.isForceUpdate())
                    .downloadClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDownloadTask.doDownload(response, mActivity);
                            // Through AppUpdate this posts showProgress(0), so the dialog shows
                            // its progress at 0 when the download begins.
                            AppUpdate.instance().setProgress(0);
                        }
                    }).build();
            dialog.show();
        }
    }

    private boolean isActivityAttached(Activity activity) {
        boolean result = true;
        // isDestroyed exists only from API 17, so older versions check only for null and
        // finishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                result = false;
            }
        } else if (activity == null || activity.isFinishing()) {
            result = false;
        }
        return result;
    }

    @Override
    public void setDownloadTask(IDownloadTask mDownloadTask) {
        this.mDownloadTask = mDownloadTask;
    }

    @Override
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void showProgress(int progress) {
        if (dialog != null) {
            // Called before setProgress on every update.
            dialog.showProgress();
            dialog.setProgress(progress);
        }
    }

    @Override
    public void clearCacheFile(SkioActivity mActivity) {        //清除缓存
        mDownloadTask.clearCache(mActivity);
    }

    @Override
    public void dismiss() {
        // Skips dismissal when the latest activity is gone or finishing.
        if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private static final String TAG = "DialogTaskImpl";

    @Override
    public void downloadError(SkioActivity mActivity) {
        // Nothing to show again if showUpdateDialog has never run.
        if(mResponse == null){
            return;
        }
        // Reopens the dialog with the remembered response, or only refreshes its button if it is
        // still showing, then shows a toast.
        showUpdateDialog(mResponse, mActivity);
        ToastUtil.show(mActivity,"下载失败");
    }
}
