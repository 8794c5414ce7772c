// Stand-in for the InMobi's InMobiUnifiedIdInterface: only the members this app calls.
package com.inmobi.unifiedId;

public class InMobiUnifiedIdInterface {
}
