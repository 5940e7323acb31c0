package com.torsavio.module.login;

import android.view.View;

import org.aspectj.lang.JoinPoint;

/**
 * The change-number click listener of UpdateMobileActivity. Its body lives in checkCanEditMobile,
 * where a click aspect's closure (UpdateMobileClickWrapper) reaches it; unwoven, onClick runs it
 * directly.
 */
public class UpdateMobileActivity$2 implements View.OnClickListener {
    final UpdateMobileActivity activity;

    UpdateMobileActivity$2(UpdateMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A direct call passes no join point. checkCanEditMobile ignores it, so both paths end in
        // the activity's check.
        checkCanEditMobile(this, v, null);
    }

    static void checkCanEditMobile(UpdateMobileActivity$2 listener, View v, JoinPoint joinPoint) {
        listener.activity.checkCanEditMobile();
    }
}
