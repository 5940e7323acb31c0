package com.torsavio.module.business.ui.fragments;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HomePageMsgFragmentClickAdvice extends AroundClosure {
    public HomePageMsgFragmentClickAdvice(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        // Five state slots: listener, adapter, view, boxed position unboxed by Conversions,
        // then join point; always returns null.
        HomePageMsgFragment$5.handleItemClickAdvice((HomePageMsgFragment$5)state[0],
                (BaseQuickAdapter)state[1],(View)state[2],Conversions.intValue(state[3]),
                (org.aspectj.lang.JoinPoint)state[4]);
        return null;
    }
}
