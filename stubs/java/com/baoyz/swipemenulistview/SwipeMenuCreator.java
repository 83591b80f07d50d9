// A small working replacement written for this project because the swipe menu library is not served.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
