// A small working replacement written for this project because the swipe menu library is not served.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    Drawable background;
    int width, icon;

    public SwipeMenuItem(Context context) {}

    public void setBackground(Drawable background) { this.background = background; }
    public void setWidth(int width) { this.width = width; }
    public void setIcon(int resId) { this.icon = resId; }
}
