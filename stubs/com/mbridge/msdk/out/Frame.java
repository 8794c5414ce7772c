// Stand-in for the Mintegral (MBridge) SDK's Frame: a group of native ads.
package com.mbridge.msdk.out;

public class Frame {
}
