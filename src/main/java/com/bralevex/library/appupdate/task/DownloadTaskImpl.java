package com.bralevex.library.appupdate.task;

import com.bralevex.library.appupdate.AppUpdate;
import com.bralevex.library.appupdate.base.IDownloadTask;
import com.bralevex.library.appupdate.base.IInstallerTask;
import com.bralevex.library.appupdate.http.response.base.BaseCheckResponse;
import com.bralevex.library.baselibrary.base.SkioActivity;
import com.bralevex.library.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the package on a worker thread into the app's cache, reporting the progress to the
 * dialog; when done the dialog closes and the installer opens, on failure the dialog offers a retry.
 */
public class DownloadTaskImpl implements IDownloadTask {
    private static final String TAG = "DownloadTaskImpl";
    private static final String APK_NAME = "update.apk";
    private IInstallerTask mInstallerTask;

    @Override
    public void setInstallerTask(IInstallerTask mInstallerTask) {
        this.mInstallerTask = mInstallerTask;
    }

    @Override
    public void doDownload(final BaseCheckResponse response, final SkioActivity mActivity) {
        final File apk = apkFile(mActivity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(response.getDownloadUrl(), apk);
                    AppUpdate.instance().dismiss();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mInstallerTask.install(mActivity, apk);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e(TAG, "download failed: " + e);
                    apk.delete();
                    AppUpdate.instance().downloadError(mActivity);
                }
            }
        }, TAG).start();
    }

    private void download(String url, File apk) throws Exception {
        Request request = new Request.Builder().url(url).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IllegalStateException("HTTP " + response.code());
            }
            long total = body.contentLength();
            long done = 0;
            int lastProgress = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        AppUpdate.instance().setProgress(progress);
                    }
                }
            }
        }
    }

    @Override
    public void clearCache(SkioActivity mActivity) {
        File apk = apkFile(mActivity);
        if (apk.exists()) {
            apk.delete();
        }
    }

    private File apkFile(SkioActivity activity) {
        File dir = new File(activity.getCacheDir(), "update");
        dir.mkdirs();
        return new File(dir, APK_NAME);
    }
}
