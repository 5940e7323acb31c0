package com.torsavio.module.business.ui.activity;

import android.view.View;

import com.fenrano.api.WovenClickListener;

import org.aspectj.lang.JoinPoint;

public class AdvertisementActivity$3 extends WovenClickListener {
    public AdvertisementActivity$3(View.OnClickListener body) {
        super(body);
    }

    /**
     * Runs the wrapped listener unchanged; the join point is ignored.
     */
    public static void handleClickAdvice(AdvertisementActivity$3 self, View view, JoinPoint joinPoint) {
        self.body.onClick(view);
    }
}
