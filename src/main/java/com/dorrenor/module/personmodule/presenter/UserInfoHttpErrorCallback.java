/*
 * Handles an HTTP error from the driver-info request: it logs the error and releases the account
 * check's latch. accountValid is left at true, so the step passes.
 */
package com.dorrenor.module.personmodule.presenter;

import com.bralevex.library.http.entity.VenusHttpError;
import com.bralevex.library.log.LogUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class UserInfoHttpErrorCallback implements Function1<VenusHttpError, Unit> {

    final UserInfoRequest request;

    UserInfoHttpErrorCallback(UserInfoRequest request) {
        this.request = request;
    }

    @Override
    public Unit invoke(VenusHttpError venusHttpError) {
        LogUtil.i("SelfTestPresenter", "检测账户-httpError");
        request.userAccountCheck.latch.countDown();
        return null;
    }
}
