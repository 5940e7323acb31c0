/*
 * Runs four checks through SelfTestPresenter, which calls back into the public on* methods. Those
 * methods flip the running flag and write each row's state. The presenter uses a main-looper
 * handler and is released in onDestroy.
 */
package com.dorrenor.module.personmodule

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.dorrenor.module.personmodule.presenter.SelfTestPresenter
import com.torsavio.module.basecommon.base.BaseKoinActivity

/**
 * Self test: network, location, account and work status, checked one after another; each row
 * shows waiting, checking, passed or failed.
 */
class SelfTestActivity : BaseKoinActivity() {
    /**
     * The presenter is created lazily on first use, with the API, a main-thread handler and this
     * activity.
     */
    private val presenter: SelfTestPresenter by lazy { SelfTestPresenter(getApi(), Handler(Looper.getMainLooper()), this) }

    /**
     * checkType indexes this array: 0 is network, 1 location, 2 account, 3 work status. Any other
     * value throws.
     */
    private val rows = intArrayOf(R.id.tv_check_network, R.id.tv_check_location, R.id.tv_check_account, R.id.tv_check_work_status)

    /**
     * Set by onSelfTestStart and cleared by onSelfTestFinished. While it is true, taps on start
     * are ignored.
     */
    private var running = false

    override fun getLayoutId(): Int = R.layout.activity_self_test

    override fun getBarTitle(): String = getString(R.string.str_self_test)

    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView() {
    }

    override fun registerListener() {
        findViewById<TextView>(R.id.btn_start_test).setOnClickListener {
            if (!running) presenter.startAllChecks()
        }
    }

    /**
     * False once the activity is finishing or destroyed, so callers can tell whether to go on.
     */
    fun canContinue(): Boolean = !isFinishing && !isDestroyed

    override fun onDestroy() {
        super.onDestroy()
        presenter.release()
    }

    private fun showState(checkType: Int, state: Int) {
        // state is a string resource id, for example R.string.str_check_passed.
        findViewById<TextView>(rows[checkType]).text = getString(state)
    }

    fun onSelfTestStart() {
        running = true
        findViewById<TextView>(R.id.tv_test_result).setText(R.string.str_self_testing)
    }

    fun onSelfTestFinished() {
        running = false
        findViewById<TextView>(R.id.tv_test_result).setText(R.string.str_self_test_finished)
    }

    fun onCheckPrepared(checkType: Int) = showState(checkType, R.string.str_check_waiting)

    fun onCheckStarted(checkType: Int) = showState(checkType, R.string.str_check_running)

    fun onCheckPassed(checkType: Int) = showState(checkType, R.string.str_check_passed)

    fun onCheckFailed(checkType: Int) = showState(checkType, R.string.str_check_failed)
}
