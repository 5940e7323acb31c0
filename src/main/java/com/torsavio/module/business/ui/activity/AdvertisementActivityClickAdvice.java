/*
 * An AspectJ around-closure whose run ignores its argument and casts captured state slots 0 to 2
 * to AdvertisementActivity$3, View and JoinPoint. It passes them to
 * AdvertisementActivity$3.handleClickAdvice and returns null.
 */
package com.torsavio.module.business.ui.activity;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class AdvertisementActivityClickAdvice extends AroundClosure {
    public AdvertisementActivityClickAdvice(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        AdvertisementActivity$3.handleClickAdvice((AdvertisementActivity$3) state[0],
                (View) state[1],(JoinPoint)state[2]);
        return null;
    }
}
