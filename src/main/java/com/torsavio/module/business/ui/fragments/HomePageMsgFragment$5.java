/*
 * Holds a BaseQuickAdapter item click listener and exposes a static entry passing adapter, view
 * and position directly to it, with the join point left unused.
 */
package com.torsavio.module.business.ui.fragments;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrano.api.WovenItemClickListener;

import org.aspectj.lang.JoinPoint;

public class HomePageMsgFragment$5 extends WovenItemClickListener {
    public HomePageMsgFragment$5(BaseQuickAdapter.OnItemClickListener body) {
        super(body);
    }

    public static void handleItemClickAdvice(HomePageMsgFragment$5 self, BaseQuickAdapter adapter, View view, int position, JoinPoint joinPoint) {
        self.body.onItemClick(adapter, view, position);
    }
}
