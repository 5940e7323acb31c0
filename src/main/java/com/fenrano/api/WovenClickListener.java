package com.fenrano.api;

import android.view.View;

/**
 * A click listener as the click aspect weaves it: the click body lives in a static
 * handleClickAdvice(self, view, joinPoint) that the advice closure calls.
 */
public class WovenClickListener implements View.OnClickListener {
    protected final View.OnClickListener body;

    public WovenClickListener(View.OnClickListener body) {
        this.body = body;
    }

    @Override
    public void onClick(View v) {
        // Every click goes straight to the wrapped body; a null body fails here, on the first
        // click.
        body.onClick(v);
    }
}
