package com.torsavio.module.business.ui.activity;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import org.aspectj.lang.JoinPoint;

public class MainActivityClickAdvice extends AroundClosure {
    public MainActivityClickAdvice(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        // Position arrives boxed in state[3] and is unboxed via Conversions before the
        // item-click handler is called; other slots are listener, adapter, view, join point.
        MainActivity$5.handleItemClickAdvice((MainActivity$5)state[0],(BaseQuickAdapter)state[1],
                (View) state[2], Conversions.intValue(state[3]),(JoinPoint)state[4]);

        return null;
    }
}
