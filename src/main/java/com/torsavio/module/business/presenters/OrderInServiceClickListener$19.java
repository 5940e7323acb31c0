package com.torsavio.module.business.presenters;

import android.view.View;

import com.fenrano.api.WovenClickListener;

import org.aspectj.lang.JoinPoint;

public class OrderInServiceClickListener$19 extends WovenClickListener {
    public OrderInServiceClickListener$19(View.OnClickListener body) {
        super(body);
    }

    /**
     * Runs the wrapped listener unchanged; the join point is not used.
     */
    public static void handleClickAdvice(OrderInServiceClickListener$19 self, View view, JoinPoint joinPoint) {
        self.body.onClick(view);
    }
}
