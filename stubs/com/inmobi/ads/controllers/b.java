// Stand-in for the InMobi's b: only the members this app calls.
package com.inmobi.ads.controllers;

public class b {
}
