package com.dorrenor.widget.index;

/**
 * onUpdate does nothing unless overridden.
 */
public class IndexCallback {

    /**
     * called when data list updated
     */
    public void onUpdate() {}
}
