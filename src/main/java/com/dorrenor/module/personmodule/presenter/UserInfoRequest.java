/*
 * Runnable posted to the handler that starts the driver-info request for an account check. Its
 * three callbacks reach back through this object to the check's latch and result flag.
 */
package com.dorrenor.module.personmodule.presenter;

import androidx.lifecycle.LifecycleOwner;

import com.bralevex.library.baselibrary.http.LxHttpUtil;

class UserInfoRequest implements Runnable {

    final UserAccountCheck userAccountCheck;

    UserInfoRequest(UserAccountCheck userAccountCheck) {
        this.userAccountCheck = userAccountCheck;
    }

    @Override
    public void run() {
        // The activity is cast to LifecycleOwner and passed to LxHttpUtil.exec with the request;
        // each of the three callbacks counts the same latch down once.
        LxHttpUtil.exec(userAccountCheck.presenter.api.getDriverInfo(), (LifecycleOwner) userAccountCheck.presenter.activityRef.get(),
                new UserInfoSuccessCallback(this),
                new UserInfoHttpErrorCallback(this),
                new UserInfoApiErrorCallback(this));
    }
}
