// Stand-in for the InMobi's AdMetaInfo: only the members this app calls.
package com.inmobi.ads;

public class AdMetaInfo {
}
