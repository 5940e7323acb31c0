/*
 * Keeps an item click listener for a BaseQuickAdapter and offers a static entry that forwards
 * adapter, clicked view and position to it unchanged; the join point is not read.
 */
package com.torsavio.module.business.ui.fragments;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrano.api.WovenItemClickListener;

import org.aspectj.lang.JoinPoint;

public class HomePageActivityFragment$1 extends WovenItemClickListener {
    public HomePageActivityFragment$1(BaseQuickAdapter.OnItemClickListener body) {
        super(body);
    }

    public static void handleItemClickAdvice(HomePageActivityFragment$1 self, BaseQuickAdapter adapter, View view, int position, JoinPoint joinPoint) {
        self.body.onItemClick(adapter, view, position);
    }
}
