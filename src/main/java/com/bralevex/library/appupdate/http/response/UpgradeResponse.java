package com.bralevex.library.appupdate.http.response;

import com.bralevex.library.appupdate.http.response.base.BaseCheckResponse;

/**
 * upgrade "1" = a newer version exists.
 */
public class UpgradeResponse extends BaseCheckResponse {
    private String upgrade;

    public String getUpgrade() {
        return upgrade;
    }
}
