/*
 * Handles an API error from the driver-info request: it logs the error and releases the account
 * check's latch. accountValid is left as it was, so the step passes.
 */
package com.dorrenor.module.personmodule.presenter;

import com.bralevex.library.http.entity.VenusApiException;
import com.bralevex.library.log.LogUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class UserInfoApiErrorCallback implements Function1<VenusApiException, Unit> {

    final UserInfoRequest request;

    UserInfoApiErrorCallback(UserInfoRequest request) {
        this.request = request;
    }

    @Override
    public Unit invoke(VenusApiException e) {
        LogUtil.i("SelfTestPresenter", "检测账户-ApiError");
        request.userAccountCheck.latch.countDown();
        return null;
    }
}
