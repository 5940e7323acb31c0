/*
 * Same closure shape as the click closure beside it, but run hands state slots 0 to 2
 * (AdvertisementActivity$4, View, JoinPoint) to AdvertisementActivity$4.handleClickAdvice; its
 * argument is ignored and it returns null.
 */
package com.torsavio.module.business.ui.activity;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class AdvertisementActivityViewAdvice extends AroundClosure {
    public AdvertisementActivityViewAdvice(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        AdvertisementActivity$4.handleClickAdvice((AdvertisementActivity$4) state[0],
                (View) state[1],(JoinPoint)state[2]);
        return null;
    }
}
