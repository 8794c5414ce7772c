// Stand-in for the InMobi's InMobiAdRequestStatus: only the members this app calls.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
}
