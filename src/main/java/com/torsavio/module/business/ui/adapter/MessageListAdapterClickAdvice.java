/*
 * An around-closure whose run discards its argument and casts captured state slots 0 to 2 to
 * MessageListAdapter$2, View and JoinPoint. It calls MessageListAdapter$2.handleClickAdvice with
 * them and returns null.
 */
package com.torsavio.module.business.ui.adapter;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class MessageListAdapterClickAdvice extends AroundClosure {
    public MessageListAdapterClickAdvice(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        MessageListAdapter$2.handleClickAdvice((MessageListAdapter$2) state[0],
                (View) state[1],(JoinPoint)state[2]);
        return null;
    }
}
