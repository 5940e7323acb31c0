/*
 * Feeds a RecyclerView from one flat list, visibleItems, laid out as group rows (headItems) first,
 * then the batch from setItems, then section rows (tailItems). Each add, remove, insert or
 * setItems call edits both the matching sub-list and visibleItems, then notifies the RecyclerView.
 * View types Integer.MAX_VALUE - 1 and Integer.MAX_VALUE are created, bound and clicked through
 * the ExtraAdapter. Other types are looked up among registered groups, then sections, which create
 * and bind their own holders and carry their own click listeners. setExtraAdapter must be called
 * before any row of those two types is created or bound.
 */
package com.dorrenor.widget.index;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class IndexAdapter<T extends IndexModel> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener<T> extends ExtraAdapter.ItemClickListener<T> {}

    /**
     * Rows in display order; every position the RecyclerView passes in indexes this list, and
     * getItems returns this same list, so edits made through it change what is shown.
     */
    private ArrayList<IndexItem<T>> visibleItems = new ArrayList<>();
    /**
     * Group rows; their count is where the batch starts in visibleItems, and insertAfter searches
     * them for head pivots.
     */
    private ArrayList<IndexItem<T>> headItems = new ArrayList<>();
    /**
     * Section rows at the end of visibleItems; their count lets insertIntoList find where the tail
     * starts.
     */
    private ArrayList<IndexItem<T>> tailItems = new ArrayList<>();

    /**
     * Checked before sectionsByType in every lookup, so a group wins if a group and a section
     * register the same type.
     */
    private SparseArray<IndexGroup> groupsByType = new SparseArray<>();
    private SparseArray<IndexSection> sectionsByType = new SparseArray<>();

    /**
     * The list from the previous setItems call, taken out of visibleItems on the next call; null
     * until the first call.
     */
    private ArrayList<IndexItem<T>> lastBatch;

    private ExtraAdapter<T> extraAdapter;
    private ExtraAdapter.ExtraClickListener extraClickListener;
    private ExtraAdapter.ItemClickListener<T> itemClickListener;
    private ExtraAdapter.ExtraLongClickListener extraLongClickListener;
    private ExtraAdapter.ItemLongClickListener<T> itemLongClickListener;

    @Override public int getItemCount() {
        return visibleItems.size();
    }

    @Override public int getItemViewType(int position) {
        return visibleItems.get(position).getViewType();
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final IndexItem<T> indexItem = visibleItems.get(position);
        int viewType = getItemViewType(position);

        // Integer.MAX_VALUE - 1 is the extra (head) view type, Integer.MAX_VALUE the item view type;
        // any other type belongs to a group or a section
        if (viewType == Integer.MAX_VALUE - 1) {
            // A head holder whose view is INVISIBLE is made VISIBLE before it is rebound, so a
            // bound head row always shows.
            if (View.INVISIBLE == holder.itemView.getVisibility()) {
                holder.itemView.setVisibility(View.VISIBLE);
            }
            extraAdapter.bindHeadViewHolder(holder, indexItem.getExtra());
            return;
        }
        if (viewType == Integer.MAX_VALUE) {
            extraAdapter.bindItemViewHolder(holder, indexItem.getModel());
            return;
        }
        // Groups are tried first; any other type falls back to the sections map.
        final IndexSectionBase indexSection;
        if (groupsByType.indexOfKey(viewType) >= 0) {
            indexSection = groupsByType.get(viewType);
        } else {
            indexSection = sectionsByType.get(viewType);
        }
        indexSection.bindViewHolder(holder, indexItem.getModel());
    }

    /**
     * The click listeners are attached once per holder and capture the view type it was created
     * for; the row itself is looked up again from the adapter position at click time, so a
     * recycled holder reports the row it currently shows.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == Integer.MAX_VALUE - 1) {
            holder = extraAdapter.createHeadViewHolder(parent);
        } else if (viewType == Integer.MAX_VALUE) {
            holder = extraAdapter.createItemViewHolder(parent);
        } else {
            final IndexSectionBase<T> indexSection;
            if (groupsByType.indexOfKey(viewType) >= 0) {
                indexSection = groupsByType.get(viewType);
            } else {
                indexSection = sectionsByType.get(viewType);
            }
            holder = indexSection.createViewHolder(parent);
        }
        final RecyclerView.ViewHolder viewHolder = holder;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                final int position = viewHolder.getAdapterPosition();
                // NO_POSITION means the holder has no current row, such as when its row was
                // removed or the data changed since the last layout, so the click is ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                IndexItem<T> indexItem = visibleItems.get(position);
                if (viewType == Integer.MAX_VALUE - 1) {
                    if (extraClickListener != null) {
                        extraClickListener.onExtraClick(v, position, indexItem.getExtra());
                    }
                } else if (viewType == Integer.MAX_VALUE) {
                    if (itemClickListener != null) {
                        // Item rows report their group index along with the flat position.
                        itemClickListener.onItemClick(v, indexItem.getGroupIndex(), position, indexItem.getModel());
                    }
                } else {
                    IndexSectionBase<T> indexSection;
                    if (groupsByType.indexOfKey(viewType) >= 0) {
                        indexSection = groupsByType.get(viewType);
                    } else {
                        indexSection = sectionsByType.get(viewType);
                    }
                    // A type registered in neither map gives null here, and the click is then
                    // dropped.
                    if (indexSection != null) {
                        IndexSectionBase.SectionClickListener<T> clickListener = indexSection.getItemClickListener();
                        if (clickListener != null) {
                            clickListener.onSectionClick(v, position, indexItem.getModel());
                        }
                    }
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                int position = viewHolder.getAdapterPosition();
                // -1 (RecyclerView.NO_POSITION), as for clicks: the long click is dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return false;
                }
                IndexItem<T> indexItem = visibleItems.get(position);
                if (viewType == Integer.MAX_VALUE - 1) {
                    if (extraLongClickListener != null) {
                        return extraLongClickListener.onExtraLongClick(v, position, indexItem.getExtra());
                    }
                    // With no listener set, long clicks on head and item rows are still consumed
                    // by returning true, while section rows below return false and let the long
                    // click pass on.
                    return true;
                }
                if (viewType == Integer.MAX_VALUE) {
                    if (itemLongClickListener != null) {
                        return itemLongClickListener.onItemLongClick(v, indexItem.getGroupIndex(), position, indexItem.getModel());
                    }
                    return true;
                }
                IndexSectionBase<T> indexSection;
                if (groupsByType.indexOfKey(viewType) >= 0) {
                    indexSection = groupsByType.get(viewType);
                } else {
                    indexSection = sectionsByType.get(viewType);
                }
                if (indexSection != null) {
                    IndexSectionBase.SectionLongClickListener<T> longClickListener = indexSection.getLongClickListener();
                    if (longClickListener != null) {
                        return longClickListener.onSectionLongClick(v, position, indexItem.getModel());
                    }
                }
                return false;
            }
        });
        return holder;
    }

    void setExtraAdapter(ExtraAdapter<T> adapter) {
        extraAdapter = adapter;
    }

    /**
     * removeAll matches rows by equals; a full notifyDataSetChanged is sent instead of range
     * updates.
     */
    void removeGroup(IndexGroup indexGroup) {
        headItems.removeAll(indexGroup.getItems());
        if (visibleItems.size() > 0) {
            visibleItems.removeAll(indexGroup.getItems());
        }
        groupsByType.remove(indexGroup.getType());
        notifyDataSetChanged();
    }

    void addGroup(IndexGroup indexGroup) {
        // Group rows go in at index 0 of both lists, so the group added last shows first and the
        // batch and sections shift down.
        headItems.addAll(0, indexGroup.getItems());
        visibleItems.addAll(0, indexGroup.getItems());
        groupsByType.put(indexGroup.getType(), indexGroup);
        notifyDataSetChanged();
    }

    void addSection(IndexSection section) {
        // Sections are appended, so each new section appears below all earlier ones.
        tailItems.addAll(section.getItems());
        visibleItems.addAll(section.getItems());
        sectionsByType.put(section.getType(), section);
        notifyDataSetChanged();
    }

    void removeSection(IndexSection indexSection) {
        tailItems.removeAll(indexSection.getItems());
        if (visibleItems.size() > 0) {
            visibleItems.removeAll(indexSection.getItems());
        }
        sectionsByType.remove(indexSection.getType());
        notifyDataSetChanged();
    }

    void setItems(ArrayList<IndexItem<T>> items) {
        // visibleItems being longer than head plus tail means a batch is present. Example: 2 head
        // rows, 1 tail row and a 3-row batch give 6 > 3, so the old batch is removed and the new
        // one goes in at index 2.
        if (lastBatch != null && visibleItems.size() > (headItems.size() + tailItems.size())) {
            visibleItems.removeAll(lastBatch);
        }
        // The caller's list itself is kept, so it can be removed on the next call.
        lastBatch = items;
        visibleItems.addAll(headItems.size(), items);
        notifyDataSetChanged();
    }

    ArrayList<IndexItem<T>> getItems() {
        return visibleItems;
    }

    void setExtraClickListener(ExtraAdapter.ExtraClickListener listener) {
        extraClickListener = listener;
    }

    void setItemClickListener(ExtraAdapter.ItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    void setExtraLongClickListener(ExtraAdapter.ExtraLongClickListener listener) {
        extraLongClickListener = listener;
    }

    void setItemLongClickListener(ExtraAdapter.ItemLongClickListener<T> listener) {
        itemLongClickListener = listener;
    }

    /**
     * head picks which list is searched for pivot; if pivot is not found by identity, nothing is
     * inserted or notified.
     */
    void insertAfter(boolean head, IndexItem<T> pivot, IndexItem<T> indexItem) {
        ArrayList<IndexItem<T>> items;
        if (head) {
            items = headItems;
        } else {
            items = tailItems;
        }
        insertIntoList(items, pivot, indexItem);
    }

    private void insertIntoList(ArrayList<IndexItem<T>> refList, IndexItem<T> pivot, IndexItem<T> newItem) {
        for (int i = 0; i < refList.size(); i++) {
            IndexItem<T> item = refList.get(i);
            if (item == pivot) {
                int index = i + 1;
                refList.add(index, newItem);
                int idx;
                // tailItems has already grown by one here. Example: 2 head, 3 batch and 2 tail
                // rows make 7 visible; inserting after tail[0] gives index 1 and tail size 3, so
                // idx = 7 - 3 + 1 + 1 = 6, right after that pivot's visible position 5.
                if (refList == tailItems) {
                    // tail items follow the head items and the current batch
                    idx = visibleItems.size() - tailItems.size() + 1 + index;
                } else {
                    // Head rows start at visible position 0, so the list index is also the visible
                    // index.
                    idx = index;
                }
                visibleItems.add(idx, newItem);
                notifyItemInserted(idx);
                break;
            }
        }
    }

    void removeItem(boolean head, IndexItem<T> indexItem) {
        ArrayList<IndexItem<T>> items;
        if (head) {
            items = headItems;
        } else {
            items = tailItems;
        }
        removeFromList(items, indexItem);
    }

    /**
     * The loop checks by identity that item is in list before anything is removed or notified; if
     * it is absent, nothing changes.
     */
    private void removeFromList(ArrayList<IndexItem<T>> list, IndexItem<T> item) {
        for (int i = 0; i < list.size(); i++) {
            IndexItem<T> myItem = list.get(i);
            if (myItem == item) {
                list.remove(item);
                // The removal is notified at the item's visible position, past any head or batch rows.
                int position = visibleItems.indexOf(item);
                // Must follow indexOf, since once the row is gone its position can no longer be
                // looked up.
                visibleItems.remove(item);
                notifyItemRemoved(position);
                break;
            }
        }
    }

}
