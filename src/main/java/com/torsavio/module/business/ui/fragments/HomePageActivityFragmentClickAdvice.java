package com.torsavio.module.business.ui.fragments;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HomePageActivityFragmentClickAdvice extends AroundClosure {
    public HomePageActivityFragmentClickAdvice(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        // Five state slots: listener, adapter, view, boxed position unboxed by Conversions,
        // then join point; the objects argument is unused.
        HomePageActivityFragment$1.handleItemClickAdvice((HomePageActivityFragment$1)state[0],
                (BaseQuickAdapter) state[1],(View)state[2]
                ,Conversions.intValue(state[3]),(org.aspectj.lang.JoinPoint)state[4]);
        return null;
    }
}
