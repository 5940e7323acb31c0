package com.bralevex.library.appupdate.base;

import com.bralevex.library.appupdate.http.response.base.BaseCheckResponse;
import com.bralevex.library.baselibrary.base.SkioActivity;

/**
 * Downloads the new package and hands it to the installer.
 */
public interface IDownloadTask {
    /**
     * The installer that receives the downloaded package.
     */
    void setInstallerTask(IInstallerTask mInstallerTask);

    void doDownload(BaseCheckResponse response, SkioActivity mActivity);

    void clearCache(SkioActivity mActivity);
}
