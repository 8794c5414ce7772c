// Stand-in for the Fyber FairBid (Digital Turbine)'s TestSuiteActivity: only the members this app calls.
package com.fyber.fairbid.sdk.testsuite.views;

public class TestSuiteActivity {
    public static void Ԫ(Object p0, Object p1) {
    }
}
