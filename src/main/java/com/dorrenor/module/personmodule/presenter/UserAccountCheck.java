/*
 * Account self-test step that turns an asynchronous driver-info request into a blocking check.
 * performCheck posts a UserInfoRequest to the handler and waits on the latch. The executor thread
 * stays blocked until one of the three callbacks counts the latch down.
 */
package com.dorrenor.module.personmodule.presenter;

import android.os.Handler;

import com.dorrenor.module.personmodule.SelfTestActivity;
import com.bralevex.library.log.LogUtil;

import java.util.concurrent.CountDownLatch;

class UserAccountCheck extends SelfTestPresenter.SelfTestCheckTask {


    final SelfTestPresenter presenter;

    /**
     * Starts true, and only the success callback sets it to false, so an HTTP or API error lets
     * the step pass.
     */
    boolean accountValid = true;

    final CountDownLatch latch = new CountDownLatch(1);

    UserAccountCheck(SelfTestPresenter presenter, int checkType, Handler handler, SelfTestActivity activity) {
        presenter.super(checkType, handler, activity);
        this.presenter = presenter;
    }

    @Override
    boolean performCheck() {
        LogUtil.i("SelfTestPresenter", "检测账户");
        // The request is started on the handler's thread rather than on the executor thread.
        presenter.handler.post(new UserInfoRequest(this));
        try {
            // There is no timeout, so the wait ends only when one of the callbacks counts down.
            latch.await();
        } catch (InterruptedException e) {
            LogUtil.e(e);
        }
        return accountValid;
    }
}
