// Stand-in for the CustomSwipeRefreshLayout (reginald)'s CustomSwipeRefreshLayout: only the members this app calls.
package com.reginald.swiperefresh;

public class CustomSwipeRefreshLayout {
}
