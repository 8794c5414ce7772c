// Stand-in for the InMobi's InMobiUnifiedIdService: only the members this app calls.
package com.inmobi.unifiedId;

public class InMobiUnifiedIdService {
    public static void a(Object p0) {
    }
}
