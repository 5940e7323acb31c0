/*
 * Wraps a click listener body and gives a static entry that calls its onClick with the clicked
 * view, leaving the join point unread.
 */
package com.torsavio.module.business.ui.dialog;

import android.view.View;

import com.fenrano.api.WovenClickListener;

import org.aspectj.lang.JoinPoint;

public class GrantPermissionDialog$1 extends WovenClickListener {
    public GrantPermissionDialog$1(View.OnClickListener body) {
        super(body);
    }

    public static void handleClickAdvice(GrantPermissionDialog$1 self, View view, JoinPoint joinPoint) {
        self.body.onClick(view);
    }
}
