/*
 * Creates a fresh instance of each update step (checking, downloading and installing) and returns
 * it behind its interface.
 */
package com.bralevex.library.appupdate;

import com.bralevex.library.appupdate.base.ICheckTask;
import com.bralevex.library.appupdate.base.IDownloadTask;
import com.bralevex.library.appupdate.base.IInstallerTask;
import com.bralevex.library.appupdate.task.CheckTaskImpl;
import com.bralevex.library.appupdate.task.DownloadTaskImpl;
import com.bralevex.library.appupdate.task.InstallerTaskImpl;

/**
 * The update tasks AppUpdate wires together.
 */
final class TaskFactory {
    /**
     * No instances can be made; the class only holds static factory methods.
     */
    private TaskFactory() {
    }

    static IInstallerTask installTask() {
        return new InstallerTaskImpl();
    }

    static IDownloadTask downloadTask() {
        return new DownloadTaskImpl();
    }

    static ICheckTask checkTask() {
        return new CheckTaskImpl();
    }
}
