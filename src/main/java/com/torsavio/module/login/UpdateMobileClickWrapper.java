/*
 * AspectJ around-closure that lets around advice run checkCanEditMobile of UpdateMobileActivity$2.
 * The captured state holds the listener, the clicked view and the join point; run ignores its own
 * arguments.
 */
package com.torsavio.module.login;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class UpdateMobileClickWrapper extends AroundClosure{
    public UpdateMobileClickWrapper(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        UpdateMobileActivity$2.checkCanEditMobile((UpdateMobileActivity$2) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
