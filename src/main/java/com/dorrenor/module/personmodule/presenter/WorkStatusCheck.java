/*
 * Work-status self-test step: it passes when the driver's current work status in the shared driver
 * state is anything other than OFFLINE.
 */
package com.dorrenor.module.personmodule.presenter;

import android.os.Handler;

import com.fenrano.api.DriverStateManager;
import com.dorrenor.module.personmodule.SelfTestActivity;
import com.bralevex.library.baselibrary.entity.UserEntity;
import com.bralevex.library.log.LogUtil;

class WorkStatusCheck extends SelfTestPresenter.SelfTestCheckTask {
    final SelfTestPresenter presenter;

    WorkStatusCheck(SelfTestPresenter presenter, int checkType, Handler handler, SelfTestActivity activity) {
        presenter.super(checkType, handler, activity);
        this.presenter = presenter;
    }

    @Override
    boolean performCheck() {
        // The status is read once for the log and again for the result, so the two can differ if
        // it changes in between.
        LogUtil.i("SelfTestPresenter", "检测出车状态:", DriverStateManager.getInstance().getWorkStatus());
        return DriverStateManager.getInstance().getWorkStatus() != UserEntity.WorkStatus.OFFLINE;
    }
}
