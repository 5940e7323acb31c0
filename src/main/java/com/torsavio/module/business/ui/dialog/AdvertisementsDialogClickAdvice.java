/*
 * An AspectJ around-closure: run ignores its argument and passes state slots 0 to 2, cast to
 * AdvertisementsDialog$2, View and JoinPoint, to AdvertisementsDialog$2.handleClickAdvice, then
 * returns null.
 */
package com.torsavio.module.business.ui.dialog;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class AdvertisementsDialogClickAdvice extends AroundClosure {
    public AdvertisementsDialogClickAdvice(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        AdvertisementsDialog$2.handleClickAdvice((AdvertisementsDialog$2) state[0],
                (View) state[1],(JoinPoint)state[2]);
        return null;
    }
}
