package com.dorrenor.widget.index;

/**
 * One row of the index list: a letter title (extra) or a model, with its view type, the model's
 * position in the data given to the adapter, and its sort key.
 */
class IndexItem<T> {
    private final int viewType;
    private final String extra;
    private final T model;
    private final int groupIndex;
    private final String sortKey;

    /**
     * viewType Integer.MAX_VALUE is an item row and MAX_VALUE - 1 a title row; title rows have a
     * null model and groupIndex -1.
     */
    IndexItem(int viewType, String extra, T model, int groupIndex, String sortKey) {
        this.viewType = viewType;
        this.extra = extra;
        this.model = model;
        this.groupIndex = groupIndex;
        this.sortKey = sortKey;
    }

    int getViewType() {
        return viewType;
    }

    String getExtra() {
        return extra;
    }

    T getModel() {
        return model;
    }

    int getGroupIndex() {
        return groupIndex;
    }

    String getSortKey() {
        return sortKey;
    }
}
