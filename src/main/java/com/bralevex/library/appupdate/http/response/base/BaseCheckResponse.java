package com.bralevex.library.appupdate.http.response.base;

/**
 * What an update check answers: the release notes, whether the update is forced, where to get it.
 */
public class BaseCheckResponse {
    private String desc;
    private boolean forceUpdate;
    private String downloadUrl;
    private String version;

    public String getDesc() {
        return desc;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getVersion() {
        return version;
    }
}
