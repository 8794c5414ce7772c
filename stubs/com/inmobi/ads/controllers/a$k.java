// Stand-in for the InMobi SDK's a$k: only the members this app calls.
package com.inmobi.ads.controllers;

import java.lang.ref.WeakReference;

public class a$k {
    public static void a(a p0, WeakReference p1) {
    }
    public static void b(a p0, WeakReference p1) {
    }
}
