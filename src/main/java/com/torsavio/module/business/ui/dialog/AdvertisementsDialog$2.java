/*
 * Keeps a click listener body and exposes a static entry that forwards the clicked view to it; the
 * join point passed in goes unused.
 */
package com.torsavio.module.business.ui.dialog;

import android.view.View;

import com.fenrano.api.WovenClickListener;

import org.aspectj.lang.JoinPoint;

public class AdvertisementsDialog$2 extends WovenClickListener {
    public AdvertisementsDialog$2(View.OnClickListener body) {
        super(body);
    }

    public static void handleClickAdvice(AdvertisementsDialog$2 self, View view, JoinPoint joinPoint) {
        self.body.onClick(view);
    }
}
