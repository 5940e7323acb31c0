package com.dorrenor.widget.index;

/**
 * to observe item changed
 */
public class IndexListener<T> {

    /**
     * Every callback here does nothing, so a subclass overrides only the events it needs.
     */
    public void onReset() {}
    /**
     * item inserted or removed
     * @param head if true item is in HeadEntries else TailEntries
     * @param item inserted or removed
     */
    public void onItemChanged(boolean head, T item) {}

    /**
     * @param head if true item is in HeadEntries else TailEntries
     */
    public void onItemsChanged(boolean head, T oriItem, T desItem) {}

}
