/*
 * A subclass supplies the four abstract create and bind methods, and the package-private methods
 * below only forward to them. IndexLayout.setAdapter calls attach, which records the IndexAdapter,
 * hands it the item click listener and adds an update callback. setData runs every callback, and
 * IndexLayout's callback sorts the list again. Edits made to the list returned by getData trigger
 * no refresh on their own.
 */
package com.dorrenor.widget.index;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter an index list is given: it makes and binds the letter title rows and the item rows.
 * IndexLayout sorts the data set here and shows it through its IndexAdapter.
 */
public abstract class ExtraAdapter<T extends IndexModel> {
    private List<T> data = new ArrayList<>();
    /**
     * attach adds one callback per call and none are removed, so an adapter set on two layouts
     * refreshes both.
     */
    private final ArrayList<IndexCallback> callbacks = new ArrayList<>();
    private ItemClickListener<T> itemClickListener;
    private IndexAdapter<T> indexAdapter;

    public abstract RecyclerView.ViewHolder createTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent);

    public abstract void bindTitle(RecyclerView.ViewHolder holder, String title);

    public abstract void bindContent(RecyclerView.ViewHolder holder, T item);

    /** Replaces the items; the index list sorts them again. */
    public void setData(List<T> data) {
        // A null list becomes a new empty list; any other list is kept as the same object, not
        // copied.
        this.data = data == null ? new ArrayList<T>() : data;
        for (IndexCallback callback : callbacks) {
            callback.onUpdate();
        }
    }

    public List<T> getData() {
        return data;
    }

    /**
     * The listener is stored as well as forwarded, so one set before attach still reaches the
     * IndexAdapter.
     */
    public void setOnItemClickListener(ItemClickListener<T> listener) {
        itemClickListener = listener;
        if (indexAdapter != null) {
            indexAdapter.setItemClickListener(listener);
        }
    }

    void attach(IndexAdapter<T> adapter, IndexCallback callback) {
        indexAdapter = adapter;
        // This passes null if no listener has been set yet.
        adapter.setItemClickListener(itemClickListener);
        callbacks.add(callback);
    }

    RecyclerView.ViewHolder createHeadViewHolder(ViewGroup parent) {
        return createTitleViewHolder(parent);
    }

    RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return createContentViewHolder(parent);
    }

    void bindHeadViewHolder(RecyclerView.ViewHolder holder, String title) {
        bindTitle(holder, title);
    }

    void bindItemViewHolder(RecyclerView.ViewHolder holder, T item) {
        bindContent(holder, item);
    }

    public interface ExtraClickListener {
        void onExtraClick(View v, int position, String extra);
    }

    public interface ItemClickListener<T> {
        void onItemClick(View v, int groupIndex, int position, T item);
    }

    public interface ExtraLongClickListener {
        boolean onExtraLongClick(View v, int position, String extra);
    }

    public interface ItemLongClickListener<T> {
        boolean onItemLongClick(View v, int groupIndex, int position, T item);
    }
}
