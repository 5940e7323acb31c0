/*
 * Runs the driver self-test for a screen: network, location, account and work status, in that
 * order. startAllChecks builds the four steps and then runRuns them on a single background thread,
 * one after another. Each step reports prepared, started and passed or failed to the activity.
 * Those calls go through the handler, and only while the activity still exists and can continue. A
 * last task, queued after the four steps, posts onSelfTestFinished. Because the thread runs tasks
 * strictly in order, that task runs only after every step has posted its result.
 */
package com.dorrenor.module.personmodule.presenter;

import android.os.Handler;

import com.torsavio.module.basecommon.LxApi;
import com.dorrenor.module.personmodule.SelfTestActivity;
import com.bralevex.library.log.LogUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SelfTestPresenter {

    private static final String TAG = "SelfTestPresenter";

    Handler handler;

    LxApi api;

    /**
     * Held weakly so the presenter does not keep a destroyed activity in memory; every use checks
     * get() for null.
     */
    WeakReference<SelfTestActivity> activityRef;

    /**
     * A single thread runs the steps one at a time in the order they were queued, which is what
     * keeps the finished callback behind all the results.
     */
    ExecutorService executor;

    /**
     * The four step fields below are set by the start methods and must be filled before runChecks
     * queues them.
     */
    Runnable networkCheck;

    Runnable locationCheck;

    Runnable accountCheck;

    Runnable workStatusCheck;

    public SelfTestPresenter(LxApi api, Handler handler, SelfTestActivity activity) {
        this.api = api;
        this.handler = handler;
        this.activityRef = new WeakReference<>(activity);
        this.executor = Executors.newSingleThreadExecutor();
    }

    private void startNetworkCheck() {
        if (activityRef.get() != null && activityRef.get().canContinue()) {
            // Check types 0 to 3 identify network, location, account and work status in the
            // activity callbacks.
            networkCheck = new NetworkCheck(this, 0, handler, activityRef.get());
        }
    }

    private void startLocationCheck() {
        locationCheck = new LocationCheck(this, 1, handler, activityRef.get());
    }

    private void startAccountCheck() {
        if (activityRef.get() != null && activityRef.get().canContinue()) {
            accountCheck = new UserAccountCheck(this, 2, handler, activityRef.get());
        }
    }

    private void startWorkStatusCheck() {
        if (activityRef.get() != null && activityRef.get().canContinue()) {
            workStatusCheck = new WorkStatusCheck(this, 3, handler, activityRef.get());
        }
    }

    public void runChecks() {
        // The checks are built only while the activity can continue; otherwise nothing runs.
        if (activityRef.get() == null || !activityRef.get().canContinue()) {
            return;
        }
        // The start callback reaches the activity before any step is queued.
        activityRef.get().onSelfTestStart();
        executor.execute(networkCheck);
        executor.execute(locationCheck);
        executor.execute(accountCheck);
        executor.execute(workStatusCheck);
        // This task does no checking; it only marks the end of the queue and posts the finished
        // callback.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activityRef.get() != null && activityRef.get().canContinue()) {
                            activityRef.get().onSelfTestFinished();
                        }
                    }
                });
            }
        });
    }

    /**
     * The order matters: each step's constructor sends onCheckPrepared, so all four are prepared
     * before any of them runs.
     */
    public void startAllChecks() {
        startNetworkCheck();
        startLocationCheck();
        startAccountCheck();
        startWorkStatusCheck();
        runChecks();
    }

    /**
     * Ends the executor's thread once the checks already queued have run; called when the screen
     * is destroyed.
     */
    public void release() {
        executor.shutdown();
    }

    /**
     * One self-test step: runs on the executor, reports start and result to the activity
     * through the handler, and takes at least two seconds.
     */
    abstract class SelfTestCheckTask implements Runnable {

        /**
         * Passed back to the activity so it knows which step a callback refers to.
         */
        private int checkType;

        private Handler handler;

        private WeakReference<SelfTestActivity> activityRef;

        public SelfTestCheckTask(int checkType, Handler handler, SelfTestActivity activity) {
            this.checkType = checkType;
            this.handler = handler;
            this.activityRef = new WeakReference<>(activity);
            // The prepared callback is made directly, not through the handler, so it runs on
            // whatever thread builds the step.
            if (null != activityRef.get() && activityRef.get().canContinue()) {
                activityRef.get().onCheckPrepared(this.checkType);
            }
        }

        abstract boolean performCheck();

        @Override
        public void run() {
            // A check that returns in under two seconds sleeps for the remainder. For example,
            // 300 ms of work sleeps 1700 ms, about 2000 ms in total.
            final long startTime = System.currentTimeMillis();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (activityRef.get() != null && activityRef.get().canContinue()) {
                        activityRef.get().onCheckStarted(checkType);
                    }
                }
            });
            // Runs on the executor thread and may block; UserAccountCheck waits here for a network
            // reply.
            boolean passed = performCheck();
            final long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed < 2000) {
                try {
                    Thread.sleep(2000 - elapsed);
                } catch (InterruptedException e) {
                    LogUtil.e(e);
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Reports the result only if the activity can still take it; otherwise it is
                    // dropped.
                    if (activityRef.get() != null && activityRef.get().canContinue()) {
                        if (passed) {
                            activityRef.get().onCheckPassed(checkType);
                        } else {
                            activityRef.get().onCheckFailed(checkType);
                        }
                    }
                }
            });
        }
    }
}
