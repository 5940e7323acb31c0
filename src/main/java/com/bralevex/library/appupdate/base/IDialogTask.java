/*
 * The update flow's dialog contract. The dialog is shown with the check response and given the
 * download task to run. It is then fed progress, and can be dismissed, report a download error, or
 * clear the cached package.
 */
package com.bralevex.library.appupdate.base;

import com.bralevex.library.appupdate.http.response.base.BaseCheckResponse;
import com.bralevex.library.baselibrary.base.SkioActivity;

/**
 * The update dialog: offers the update, then shows the download progress.
 */
public interface IDialogTask {
    void showUpdateDialog(BaseCheckResponse response, SkioActivity mActivity);

    void setDownloadTask(IDownloadTask mDownloadTask);

    boolean isShowing();

    void showProgress(int progress);

    void clearCacheFile(SkioActivity mActivity);

    void dismiss();

    void downloadError(SkioActivity mActivity);
}
