// Stand-in for a shared comparator of the Facebook SDK's merged helpers: error reports, newest
// first.
package com.applovin.exoplayer2.j;

import java.util.Comparator;

import errors.ErrorReport;

public final class u528_2 {

    public static final Comparator<ErrorReport> ԭ =
            (first, second) -> Long.compare(second.timestamp, first.timestamp);

    private u528_2() {
    }
}
