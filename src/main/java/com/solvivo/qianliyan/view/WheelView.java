/*
 * Stacks offset blank rows, one row per item, then offset blank rows in one vertical column, so
 * scrolling to selectedIndex * itemHeight centers that item. onScrollChanged tracks the nearest
 * item and re-arms a 100 ms settle task. That task snaps to the exact row and then reports the row
 * once to the listener. setOffset must come before setItems.
 */
package com.solvivo.qianliyan.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical scroll wheel picker: shows 2 * offset + 1 rows, the middle row is the selection.
 * After scrolling stops it snaps to the nearest item and reports it through OnWheelViewListener.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private final LinearLayout container;
    private final List<String> items = new ArrayList<>();
    private int offset = 1;
    private int itemHeight;
    private int selectedIndex;
    /**
     * Last index reported or set by code, so the same index is not reported twice; it starts at
     * -1.
     */
    private int reportedIndex = -1;
    private OnWheelViewListener listener;

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            int target = selectedIndex * itemHeight;
            // When not aligned, it smooth-scrolls to the row. That scroll calls onScrollChanged
            // again, which re-posts settle, and a later run finds the row aligned and reports it.
            if (getScrollY() != target) {
                smoothScrollTo(0, target);
            } else if (listener != null && reportedIndex != selectedIndex && selectedIndex < items.size()) {
                // It records the index before the call, so a repeated settle with no movement
                // reports nothing.
                reportedIndex = selectedIndex;
                listener.onSelected(selectedIndex, items.get(selectedIndex));
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    /** Number of rows shown above and below the selected row. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        container.removeAllViews();
        for (int i = 0; i < offset; i++) container.addView(row(""));
        for (String s : items) container.addView(row(s));
        for (int i = 0; i < offset; i++) container.addView(row(""));
        // A spare one-line row, measured without limits, sets the height used for every row; all
        // rows share text size and padding.
        TextView probe = row("0");
        probe.measure(0, 0);
        itemHeight = probe.getMeasuredHeight();
        highlight();
        requestLayout();
    }

    public void setSeletion(int position) {
        // Clamped to the items; with an empty list this gives max(0, -1) = 0.
        selectedIndex = Math.max(0, Math.min(position, items.size() - 1));
        // Marked as reported, so a selection made in code does not call the listener.
        reportedIndex = selectedIndex;
        highlight();
        post(() -> scrollTo(0, selectedIndex * itemHeight));
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    private TextView row(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(20);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    private void highlight() {
        // Item i is child i + offset because of the leading blank rows.
        for (int i = 0; i < items.size(); i++) {
            ((TextView) container.getChildAt(i + offset)).setTextColor(i == selectedIndex ? Color.BLACK : Color.LTGRAY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemHeight > 0) {
            // Fixes the height to exactly 2 * offset + 1 rows: with offset 1 and 60 px rows the
            // view is 180 px tall.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (itemHeight == 0 || items.isEmpty()) return;
        // Nearest row: with 60 px rows, 89 px gives round(1.48) = 1 and 91 px gives 2, clamped to
        // the last item.
        int index = Math.max(0, Math.min(Math.round(t / (float) itemHeight), items.size() - 1));
        if (index != selectedIndex) {
            selectedIndex = index;
            highlight();
        }
        // Removing and then re-posting means settle runs only after 100 ms with no scroll change.
        removeCallbacks(settle);
        postDelayed(settle, 100);
    }
}
