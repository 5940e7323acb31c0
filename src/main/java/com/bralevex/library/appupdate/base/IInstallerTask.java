package com.bralevex.library.appupdate.base;

import android.app.Activity;

import java.io.File;

/**
 * Opens the system installer for a downloaded package.
 */
public interface IInstallerTask {
    /**
     * apk is the downloaded package file.
     */
    void install(Activity activity, File apk);
}
