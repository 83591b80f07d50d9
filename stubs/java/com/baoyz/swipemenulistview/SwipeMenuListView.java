// A small working replacement written for this project because the swipe menu library is not served:
// a left swipe on a row shows its menu strip, a tap on a menu item reports it and closes the strip.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {
    public interface OnMenuItemClickListener { boolean onMenuItemClick(int position, SwipeMenu menu, int index); }
    public interface OnSwipeListener { void onSwipeStart(int position); void onSwipeEnd(int position); }
    public interface OnMenuStateChangeListener { void onMenuOpen(int position); void onMenuClose(int position); }

    private SwipeMenuCreator creator;
    private OnMenuItemClickListener itemListener;
    private OnSwipeListener swipeListener;
    private OnMenuStateChangeListener stateListener;
    private final int slop;
    private float downX, downY;
    private int downPos = INVALID_POSITION, openPos = INVALID_POSITION;
    private boolean swiping;

    public SwipeMenuListView(Context context) { this(context, null); }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) { this.creator = creator; }
    public void setOnMenuItemClickListener(OnMenuItemClickListener l) { itemListener = l; }
    public void setOnSwipeListener(OnSwipeListener l) { swipeListener = l; }
    public void setOnMenuStateChangeListener(OnMenuStateChangeListener l) { stateListener = l; }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPos = INVALID_POSITION;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return track(ev) || super.onTouchEvent(ev);
    }

    // True while a sideways swipe owns the gesture (it is then no row click).
    private boolean track(MotionEvent ev) {
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPos = pointToPosition((int) downX, (int) downY);
                swiping = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && downPos != INVALID_POSITION && Math.abs(dx) > slop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    if (swipeListener != null) swipeListener.onSwipeStart(downPos);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) return false;
                swiping = false;
                if (swipeListener != null) swipeListener.onSwipeEnd(downPos);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Only a left swipe opens a menu here. The library can also be set to open
                    // menus on a right swipe.
                    if (dx < 0) openMenu(downPos);
                    else if (downPos == openPos) closeMenu(downPos, null);
                }
                return true;
        }
        return swiping;
    }

    private Row rowAt(int pos) {
        View v = getChildAt(pos - getFirstVisiblePosition());
        return v instanceof Row ? (Row) v : null;
    }

    private void openMenu(int pos) {
        if (openPos == pos) return;
        if (openPos != INVALID_POSITION) closeMenu(openPos, null);
        Row r = rowAt(pos);
        if (r == null) return;
        openPos = pos;
        // The strip appears at once, with no slide. The library instead scrolls the row aside with
        // an animation to reveal the menu.
        r.strip.setVisibility(VISIBLE);
        if (stateListener != null) stateListener.onMenuOpen(pos);
    }

    private void closeMenu(int pos, Row r) {
        if (r == null) r = rowAt(pos);
        if (r != null) r.strip.setVisibility(GONE);
        if (openPos == pos) openPos = INVALID_POSITION;
        if (stateListener != null) stateListener.onMenuClose(pos);
    }

    // Child 0: the app's row view; child 1: the menu strip, one ImageView per menu item.
    private class Row extends LinearLayout {
        int position;
        final SwipeMenu menu;
        final LinearLayout strip;

        Row(Context c, View content) {
            super(c);
            addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            strip = new LinearLayout(c);
            addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            menu = new SwipeMenu(c);
            if (creator != null) creator.create(menu);
            for (int i = 0; i < menu.items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.items.get(i);
                ImageView iv = new ImageView(c);
                iv.setBackground(item.background);
                if (item.icon != 0) iv.setImageResource(item.icon);
                iv.setScaleType(ImageView.ScaleType.CENTER);
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = Row.this.position;
                        if (itemListener == null || !itemListener.onMenuItemClick(pos, menu, index)) closeMenu(pos, Row.this);
                    }
                });
                strip.addView(iv, new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
        }
    }

    private class MenuAdapter extends BaseAdapter {
        final ListAdapter inner;

        MenuAdapter(ListAdapter inner) { this.inner = inner; }

        @Override public int getCount() { return inner.getCount(); }
        @Override public Object getItem(int p) { return inner.getItem(p); }
        @Override public long getItemId(int p) { return inner.getItemId(p); }
        @Override public boolean hasStableIds() { return inner.hasStableIds(); }
        @Override public int getViewTypeCount() { return inner.getViewTypeCount(); }
        @Override public int getItemViewType(int p) { return inner.getItemViewType(p); }
        @Override public boolean areAllItemsEnabled() { return inner.areAllItemsEnabled(); }
        @Override public boolean isEnabled(int p) { return inner.isEnabled(p); }
        @Override public void registerDataSetObserver(DataSetObserver o) { inner.registerDataSetObserver(o); }
        @Override public void unregisterDataSetObserver(DataSetObserver o) { inner.unregisterDataSetObserver(o); }

        @Override
        public View getView(int p, View convert, ViewGroup parent) {
            Row row = convert instanceof Row ? (Row) convert : null;
            View content = inner.getView(p, row == null ? null : row.getChildAt(0), parent);
            if (row == null || row.getChildAt(0) != content) row = new Row(getContext(), content);
            row.position = p;
            row.strip.setVisibility(p == openPos ? VISIBLE : GONE);
            return row;
        }
    }
}
