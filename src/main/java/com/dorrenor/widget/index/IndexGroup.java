package com.dorrenor.widget.index;

import java.util.List;

/** Extra rows shown before the indexed items (e.g. hot cities). */
public abstract class IndexGroup<T> extends IndexSectionBase<T> {

    public IndexGroup(String title, String description, List<T> dataList) {
        super(title, description, dataList);
    }

    @Override int getViewType() {
        // 1 marks a head group, as IndexSectionBase defines.
        return 1;
    }
}
