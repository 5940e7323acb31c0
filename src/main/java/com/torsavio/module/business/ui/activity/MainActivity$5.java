package com.torsavio.module.business.ui.activity;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrano.api.WovenItemClickListener;

import org.aspectj.lang.JoinPoint;

public class MainActivity$5 extends WovenItemClickListener {
    public MainActivity$5(BaseQuickAdapter.OnItemClickListener body) {
        super(body);
    }

    /**
     * Hands the item click on with the same adapter, view and position; the join point is ignored.
     */
    public static void handleItemClickAdvice(MainActivity$5 self, BaseQuickAdapter adapter, View view, int position, JoinPoint joinPoint) {
        self.body.onItemClick(adapter, view, position);
    }
}
