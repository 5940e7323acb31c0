package com.torsavio.module.business.ui.activity;

import android.view.View;

import com.fenrano.api.WovenClickListener;

import org.aspectj.lang.JoinPoint;

public class AdvertisementActivity$4 extends WovenClickListener {
    public AdvertisementActivity$4(View.OnClickListener body) {
        super(body);
    }

    /**
     * Passes the click straight to the wrapped listener; the join point is ignored.
     */
    public static void handleClickAdvice(AdvertisementActivity$4 self, View view, JoinPoint joinPoint) {
        self.body.onClick(view);
    }
}
