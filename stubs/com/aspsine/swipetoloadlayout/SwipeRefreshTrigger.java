// Stand-in for SwipeToLoadLayout's SwipeRefreshTrigger: the header is told when a refresh starts.
package com.aspsine.swipetoloadlayout;

public interface SwipeRefreshTrigger {
    void onRefresh();
}
