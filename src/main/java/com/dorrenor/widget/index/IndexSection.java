package com.dorrenor.widget.index;

import java.util.List;

/**
 * class required to Extend for each kind of section list in Index.
 */
public abstract class IndexSection<T> extends IndexSectionBase<T> {

    /**
     * @param title title
     * @param description description
     * @param dataList data list
     */
    public IndexSection(String title, String description, List<T> dataList) {
        super(title, description, dataList);
    }

    /**
     * Stored in the base class field that IndexAdapter reads through getItemClickListener when a
     * section row is clicked.
     */
    public void setItemClickListener(IndexSectionClickListener<T> listener) {
        itemClickListener = listener;
    }

    /**
     * Read by IndexAdapter through getLongClickListener. Without it, a long click on the row is
     * not consumed.
     */
    public void setLongClickListener(IndexSectionLongClickListener<T> listener) {
        longClickListener = listener;
    }

    // view type shared by all sections
    @Override int getViewType() {
        // Distinct from Integer.MAX_VALUE - 1 and Integer.MAX_VALUE, the values IndexAdapter
        // reserves for extra and item rows.
        return 2;
    }

    public interface IndexSectionClickListener<T> extends SectionClickListener<T> {}

    public interface IndexSectionLongClickListener<T> extends SectionLongClickListener<T> {}
}
