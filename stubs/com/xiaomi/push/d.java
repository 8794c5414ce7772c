// Stand-in for the Xiaomi MiPush SDK's obfuscated com.xiaomi.push.d: the exception thrown when
// protobuf input is malformed.
package com.xiaomi.push;

import java.io.IOException;

public class d extends IOException {

    public d(String message) {
        super(message);
    }
}
