/*
 * Success callback for the driver-info request. It stores the returned user in the shared driver
 * state and marks the account check failed unless the driver status is NORMAL. Then it releases
 * the waiting check.
 */
package com.dorrenor.module.personmodule.presenter;

import com.fenrano.api.DriverStateManager;
import com.bralevex.library.baselibrary.entity.UserEntity;
import com.bralevex.library.log.LogUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class UserInfoSuccessCallback implements Function1<UserEntity, Unit> {

    final UserInfoRequest request;

    UserInfoSuccessCallback(UserInfoRequest request) {
        this.request = request;
    }

    @Override
    public Unit invoke(UserEntity userEntity) {
        // Shared driver state is updated before the status test, whether or not the account
        // passes.
        DriverStateManager.getInstance().updateUserInfo(userEntity, false);
        // Any status value other than NORMAL's fails the step.
        if (userEntity.getDriverStatus() != UserEntity.DriverStatus.NORMAL.getState()) {
            request.userAccountCheck.accountValid = false;
        }
        LogUtil.i("SelfTestPresenter", "检测账户-userStatus:" + userEntity.getDriverStatus() + "(" + userEntity.getDriverStatusShow() + ")");
        // Counting down last makes the accountValid write visible to the thread waiting in
        // performCheck before it reads the flag.
        request.userAccountCheck.latch.countDown();
        return null;
    }
}
