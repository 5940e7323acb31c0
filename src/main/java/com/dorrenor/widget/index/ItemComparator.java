/*
 * Orders index items ascending by their sort keys, using the keys' own compareTo.
 */
package com.dorrenor.widget.index;

import java.util.Comparator;

class ItemComparator<T extends IndexModel> implements Comparator<IndexItem<T>> {

    @Override public int compare(IndexItem<T> o1, IndexItem<T> o2) {
        return o1.getSortKey().compareTo(o2.getSortKey());
    }
}
