/*
 * An around-closure whose run forwards captured state slots 0 to 2 to
 * GrantPermissionDialog$3.handleClickAdvice and returns null; a slot holding another type throws
 * ClassCastException at the cast.
 */
package com.torsavio.module.business.ui.dialog;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class GrantPermissionDialogAdvice3 extends AroundClosure {
    public GrantPermissionDialogAdvice3(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        GrantPermissionDialog$3.handleClickAdvice((GrantPermissionDialog$3)state[0],
                (View) state[1],(JoinPoint)state[2]);
        return null;
    }
}
