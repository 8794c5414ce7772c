// Stand-in for the InMobi's SdkInitializationListener: only the members this app calls.
package com.inmobi.sdk;

public interface SdkInitializationListener {
}
