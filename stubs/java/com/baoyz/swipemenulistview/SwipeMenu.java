// A small working replacement written for this project because the swipe menu library is not served.
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {}

    public void addMenuItem(SwipeMenuItem item) { items.add(item); }
}
