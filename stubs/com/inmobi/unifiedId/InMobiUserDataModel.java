// Stand-in for the InMobi's InMobiUserDataModel: only the members this app calls.
package com.inmobi.unifiedId;

public class InMobiUserDataModel {
}
