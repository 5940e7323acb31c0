package com.dorrenor.widget.index;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Extra rows shown before (groups) or after (sections) the indexed items: an optional title row,
 * then one row of type getType() per data item.
 */
public abstract class IndexSectionBase<T> {
    /**
     * Subclasses set these listeners directly.
     */
    protected SectionClickListener<T> itemClickListener;
    protected SectionLongClickListener<T> longClickListener;
    private final ArrayList<IndexItem<T>> items = new ArrayList<>();

    public IndexSectionBase(String title, String description, List<T> data) {
        // A title row is added only when there is a title, and it shows the description when one
        // is given.
        if (title != null) {
            items.add(new IndexItem<T>(Integer.MAX_VALUE - 1, description != null ? description : title, null, -1, title));
        }
        // A null data list throws here.
        for (int i = 0; i < data.size(); i++) {
            // getType() is called from this constructor, so an override must not read subclass
            // fields, which are not yet set.
            items.add(new IndexItem<>(getType(), title, data.get(i), i, title));
        }
    }

    /** 1 for groups (head), 2 for sections (tail). */
    abstract int getViewType();

    /** The RecyclerView view type of this section's data rows. */
    public abstract int getType();

    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, T item);

    ArrayList<IndexItem<T>> getItems() {
        return items;
    }

    SectionClickListener<T> getItemClickListener() {
        return itemClickListener;
    }

    SectionLongClickListener<T> getLongClickListener() {
        return longClickListener;
    }

    public interface SectionClickListener<T> {
        void onSectionClick(View v, int position, T item);
    }

    public interface SectionLongClickListener<T> {
        boolean onSectionLongClick(View v, int position, T item);
    }
}
