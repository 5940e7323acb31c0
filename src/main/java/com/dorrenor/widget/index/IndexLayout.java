/*
 * The constructor stacks three children in the FrameLayout: the list, a 24dp letter bar over the
 * list's right edge and a hidden 80dp tip in the centre. setAdapter wraps the ExtraAdapter in a
 * new IndexAdapter and registers refresh() as the update callback, so each setData rebuilds the
 * rows and the letters list. The letter bar draws that list and hit-tests against it, and a touch
 * calls scrollToLetter. compareMode is read only in refresh(), so set it before setAdapter or
 * setData.
 */
package com.dorrenor.widget.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrano.api.PinyinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An A-Z index list: the adapter's items are sorted by the pinyin of their index field and shown
 * under letter title rows ('#' last, for what does not start with a letter). The letter bar on the
 * right scrolls to a letter and, if the floating tip is on, shows it large in the middle.
 */
public class IndexLayout extends FrameLayout {
    /** Sort by the first letter only, keeping the given order within a letter. */
    public static final int MODE_FAST = 0;
    /** Sort by the whole pinyin. */
    public static final int MODE_ALL_LETTERS = 1;

    private final RecyclerView recyclerView;
    private final LetterBar letterBar;
    private final TextView floatingView;
    private int compareMode = MODE_FAST;
    private boolean floatingVisible = true;
    private IndexAdapter indexAdapter;
    private ExtraAdapter extraAdapter;
    /**
     * Holds the distinct letters in row order. Only refresh() writes it; LetterBar reads it for
     * both drawing and touch.
     */
    private final ArrayList<String> letters = new ArrayList<>();

    public IndexLayout(Context context) {
        this(context, null);
    }

    public IndexLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pixels per dp; at density 2 the bar is 48px wide and the tip 160px square.
        float dp = getResources().getDisplayMetrics().density;
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        letterBar = new LetterBar(context);
        addView(letterBar, new LayoutParams((int) (24 * dp), LayoutParams.MATCH_PARENT, Gravity.END));
        floatingView = new TextView(context);
        floatingView.setTextSize(40);
        floatingView.setTextColor(Color.WHITE);
        floatingView.setGravity(Gravity.CENTER);
        floatingView.setBackgroundColor(0x99000000);
        floatingView.setVisibility(GONE);
        addView(floatingView, new LayoutParams((int) (80 * dp), (int) (80 * dp), Gravity.CENTER));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setCompareMode(int mode) {
        compareMode = mode;
    }

    public void setFloatingVisible(boolean visible) {
        floatingVisible = visible;
    }

    @SuppressWarnings("unchecked")
    public <T extends IndexModel> void setAdapter(ExtraAdapter<T> adapter) {
        extraAdapter = adapter;
        indexAdapter = new IndexAdapter<T>();
        indexAdapter.setExtraAdapter(adapter);
        adapter.attach(indexAdapter, new IndexCallback() {
            @Override public void onUpdate() {
                refresh();
            }
        });
        recyclerView.setAdapter(indexAdapter);
        // This sorts the data the adapter already holds, because attach alone does not fire the
        // callback.
        refresh();
    }

    @SuppressWarnings("unchecked")
    private <T extends IndexModel> void refresh() {
        List<T> data = extraAdapter.getData();
        ArrayList<IndexItem<T>> items = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            T model = data.get(i);
            String field = model.getFieldIndexBy();
            // A null field is passed as an empty string. The upper-cased pinyin is stored back on
            // the model before sorting.
            String pinyin = PinyinUtil.toPinyin(field == null ? "" : field, "").toUpperCase();
            model.setFieldPinyinIndexBy(pinyin);
            char first = pinyin.isEmpty() ? '#' : pinyin.charAt(0);
            // Only A–Z starts a letter group: pinyin "BEIJING" goes under B. An empty pinyin, or
            // one starting with any other character, goes under #.
            String letter = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
            // '{' sorts after 'Z', so '#' comes last
            String key = ("#".equals(letter) ? "{" : letter) + (compareMode == MODE_FAST ? "" : pinyin);
            // The key is the letter alone in MODE_FAST and the letter plus the pinyin otherwise,
            // e.g. "B" or "BBEIJING". Item rows use view type Integer.MAX_VALUE, and their
            // groupIndex is their index in the adapter's data.
            items.add(new IndexItem<>(Integer.MAX_VALUE, letter, model, i, key));
        }
        Collections.sort(items, new ItemComparator<T>());
        ArrayList<IndexItem<T>> rows = new ArrayList<>();
        letters.clear();
        // A title row is added whenever an item's letter differs from the last one recorded. Items
        // filed as A, A, B give the rows [A title, a1, a2, B title, b1] and the letters [A, B].
        for (IndexItem<T> item : items) {
            if (letters.isEmpty() || !letters.get(letters.size() - 1).equals(item.getExtra())) {
                letters.add(item.getExtra());
                // Title rows use view type Integer.MAX_VALUE - 1, no model, groupIndex -1, and the
                // sort key of the first item under them.
                rows.add(new IndexItem<T>(Integer.MAX_VALUE - 1, item.getExtra(), null, -1, item.getSortKey()));
            }
            rows.add(item);
        }
        indexAdapter.setItems(rows);
        letterBar.invalidate();
    }

    /** Scrolls so that the title row of the letter is at the top. */
    @SuppressWarnings("unchecked")
    void scrollToLetter(String letter) {
        ArrayList<IndexItem> rows = indexAdapter.getItems();
        for (int i = 0; i < rows.size(); i++) {
            // The first title row with this letter is used. A letter with no title row leaves the
            // list where it is.
            if (rows.get(i).getViewType() == Integer.MAX_VALUE - 1 && letter.equals(rows.get(i).getExtra())) {
                // scrollToPositionWithOffset(i, 0) puts the title row at the very top; other
                // layout managers only bring it into view.
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                } else {
                    recyclerView.scrollToPosition(i);
                }
                return;
            }
        }
    }

    private class LetterBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        LetterBar(Context context) {
            super(context);
            paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.DKGRAY);
        }

        private float rowHeight() {
            // The letters share the bar height equally: 520px over 26 letters gives 20px rows. The
            // result is 0 with no letters, but onTouchEvent returns before dividing in that case.
            return letters.isEmpty() ? 0 : (float) getHeight() / letters.size();
        }

        @Override protected void onDraw(Canvas canvas) {
            float h = rowHeight();
            for (int i = 0; i < letters.size(); i++) {
                // ascent is negative, so subtracting (ascent + descent) / 2 centres the glyphs on
                // each row's middle.
                canvas.drawText(letters.get(i), getWidth() / 2f, h * i + h / 2 - (paint.ascent() + paint.descent()) / 2, paint);
            }
        }

        @Override public boolean onTouchEvent(MotionEvent event) {
            if (letters.isEmpty()) {
                return false;
            }
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                floatingView.setVisibility(GONE);
                return true;
            }
            // This picks the row under the finger, clamped to the ends. With 20px rows, y = -5
            // picks 0, and y = 530 gives 26, clamped to 25.
            int index = Math.max(0, Math.min(letters.size() - 1, (int) (event.getY() / rowHeight())));
            String letter = letters.get(index);
            scrollToLetter(letter);
            if (floatingVisible) {
                floatingView.setText(letter);
                floatingView.setVisibility(VISIBLE);
            }
            return true;
        }
    }
}
