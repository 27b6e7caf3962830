// Stand-in for the maker's grid library (com.garnomex.gridlibrary): a grid of a ListAdapter's views
// that scrolls horizontally (items fill numRows rows, column after column) or vertically (numColumns
// columns, row after row), set by app:scrollDirection. A tap on an item calls the item-click listener
// with (this, item view, position, adapter.getItemId(position)). Written from its callers.
package com.garnomex.gridlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;

public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {

    private final boolean horizontal;
    private final int lines;
    private final LinearLayout content;
    private ListAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    public TwoWayGridView(Context context) {
        this(context, null);
    }

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int direction = 1;
        int rows = 1;
        int columns = 1;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TwoWayGridView);
            direction = a.getInt(R.styleable.TwoWayGridView_scrollDirection, 1);
            rows = a.getInt(R.styleable.TwoWayGridView_numRows, 1);
            columns = a.getInt(R.styleable.TwoWayGridView_numColumns, 1);
            a.recycle();
        }
        horizontal = direction == 1;
        lines = Math.max(1, horizontal ? rows : columns);
        content = new LinearLayout(context);
        content.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        ViewGroup scroller = horizontal ? new HorizontalScrollView(context) : new ScrollView(context);
        scroller.setHorizontalScrollBarEnabled(false);
        scroller.setVerticalScrollBarEnabled(false);
        scroller.addView(content, horizontal
                ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillItems();
    }

    /** Builds every item view again from the adapter, one line of the grid per lines items. */
    private void fillItems() {
        content.removeAllViews();
        if (adapter == null) {
            return;
        }
        LinearLayout line = null;
        for (int position = 0; position < adapter.getCount(); position++) {
            if (position % lines == 0) {
                line = new LinearLayout(getContext());
                line.setOrientation(horizontal ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                content.addView(line, horizontal
                        ? new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                        : new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            View item = adapter.getView(position, null, line);
            final int itemPosition = position;
            item.setOnClickListener(v -> performItemClick(v, itemPosition, adapter.getItemId(itemPosition)));
            line.addView(item, horizontal
                    ? new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f)
                    : new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
