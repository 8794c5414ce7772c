// Stand-in for the XTabLayout's XTabLayout: only the members this app calls.
package com.androidkun.xtablayout;

public class XTabLayout {
}
