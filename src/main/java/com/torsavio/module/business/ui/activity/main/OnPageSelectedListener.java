package com.torsavio.module.business.ui.activity.main;

/**
 * Callback for page selection changes.
 */
public interface OnPageSelectedListener {
    /**
     * Position is passed as given; no range is enforced here.
     */
    void onPageSelected(int position);
}
