package com.bralevex.library.appupdate.base;

import com.bralevex.library.appupdate.http.UpdateApi;
import com.bralevex.library.baselibrary.base.SkioActivity;

/**
 * Runs an update check and reports the result through the dialog given to setDialog.
 */
public interface ICheckTask {
    /**
     * checkTag is sent as the request type: "0" for manual and "1" for automatic. When forceOnly
     * is true, only forced updates are shown.
     */
    void checkUpdate(UpdateApi api, String checkTag, SkioActivity mActivity, boolean forceOnly);

    void setDialog(IDialogTask mDialogTask);
}
