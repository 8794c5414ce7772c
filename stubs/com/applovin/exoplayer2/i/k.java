// Stand-in for the AppLovin SDK's bundled ExoPlayer internals: a subtitle output buffer.
package com.applovin.exoplayer2.i;

import com.applovin.exoplayer2.c.i;

public class k extends i {
}
