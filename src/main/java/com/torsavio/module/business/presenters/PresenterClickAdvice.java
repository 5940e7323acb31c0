/*
 * An AspectJ around-closure for a click: the constructor stores the captured array as state, and
 * run ignores its argument and passes slots 0 to 2 to
 * OrderInServiceClickListener$19.handleClickAdvice, then returns null.
 */
package com.torsavio.module.business.presenters;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class PresenterClickAdvice extends AroundClosure {

    public PresenterClickAdvice(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        OrderInServiceClickListener$19.handleClickAdvice((OrderInServiceClickListener$19)state[0],
                (View)state[1],(JoinPoint)state[2]);
        return null;
    }
}
