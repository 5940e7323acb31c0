/*
 * AspectJ around-closure that lets around advice run the click body of InputNewMobileActivity$2.
 * The captured state holds the listener, the clicked view and the join point; run ignores its own
 * arguments.
 */
package com.torsavio.module.login;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class InputNewMobileClickWrapper extends AroundClosure{
    public InputNewMobileClickWrapper(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        InputNewMobileActivity$2.onClickBody((InputNewMobileActivity$2) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
