// Stand-in for the InMobi's a: only the members this app calls.
package com.inmobi.ads.controllers;

public class a {
    public static class k {
    }
    public static class f {
    }
}
