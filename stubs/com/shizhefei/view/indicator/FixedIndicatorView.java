// Stand-in for the shizhefei ViewPagerIndicator's FixedIndicatorView: only the members this app calls.
package com.shizhefei.view.indicator;

public class FixedIndicatorView {
}
