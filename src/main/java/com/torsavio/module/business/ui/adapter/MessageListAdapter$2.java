/*
 * Holds a click listener body and offers a static entry that passes each click straight to it; the
 * join point argument is not read.
 */
package com.torsavio.module.business.ui.adapter;

import android.view.View;

import com.fenrano.api.WovenClickListener;

import org.aspectj.lang.JoinPoint;

public class MessageListAdapter$2 extends WovenClickListener {
    public MessageListAdapter$2(View.OnClickListener body) {
        super(body);
    }

    public static void handleClickAdvice(MessageListAdapter$2 self, View view, JoinPoint joinPoint) {
        self.body.onClick(view);
    }
}
