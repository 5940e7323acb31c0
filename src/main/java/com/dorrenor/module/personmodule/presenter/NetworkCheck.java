/*
 * Network self-test step: it passes when the shared TCP connection reports that it is connected.
 */
package com.dorrenor.module.personmodule.presenter;

import android.os.Handler;

import com.torsavio.module.basecommon.tcp.TcpUtil;
import com.dorrenor.module.personmodule.SelfTestActivity;
import com.bralevex.library.log.LogUtil;

class NetworkCheck extends SelfTestPresenter.SelfTestCheckTask {


    final SelfTestPresenter presenter;

    NetworkCheck(SelfTestPresenter presenter, int checkType, Handler handler, SelfTestActivity activity) {
        presenter.super(checkType, handler, activity);
        this.presenter = presenter;
    }

    @Override
    boolean performCheck() {
        // isConnected is read once for the log and again for the result, so the logged value can
        // differ from the returned one if the state changes in between.
        LogUtil.i("SelfTestPresenter", "检测网络:", TcpUtil.Companion.getInstance().isConnected());
        return TcpUtil.Companion.getInstance().isConnected();
    }
}
