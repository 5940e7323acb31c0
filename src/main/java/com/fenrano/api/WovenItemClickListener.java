package com.fenrano.api;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * An item click listener as the click aspect weaves it: the body lives in a static
 * handleItemClickAdvice(self, adapter, view, position, joinPoint) that the advice closure calls.
 */
public class WovenItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    protected final BaseQuickAdapter.OnItemClickListener body;

    public WovenItemClickListener(BaseQuickAdapter.OnItemClickListener body) {
        this.body = body;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Forwards all three arguments unchanged, so the body sees the position exactly as
        // BaseQuickAdapter reported it.
        body.onItemClick(adapter, view, position);
    }
}
