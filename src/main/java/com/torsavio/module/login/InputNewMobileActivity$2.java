package com.torsavio.module.login;

import android.view.View;

import org.aspectj.lang.JoinPoint;

/**
 * The next-step click listener of InputNewMobileActivity. Its body lives in onClickBody, where a
 * click aspect's closure (InputNewMobileClickWrapper) reaches it; unwoven, onClick runs it directly.
 */
public class InputNewMobileActivity$2 implements View.OnClickListener {
    final InputNewMobileActivity activity;

    InputNewMobileActivity$2(InputNewMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        onClickBody(this, v, null);
    }

    /**
     * Static so the click aspect's closure can call it with its join point; on the direct path the
     * join point is null.
     */
    static void onClickBody(InputNewMobileActivity$2 listener, View v, JoinPoint joinPoint) {
        listener.activity.submitNewMobile();
    }
}
