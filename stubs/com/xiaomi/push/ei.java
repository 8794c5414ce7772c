// Stand-in for the Xiaomi MiPush SDK's obfuscated com.xiaomi.push.ei: the Thrift transport
// exception, thrown when a read cannot be completed.
package com.xiaomi.push;

public class ei extends ds {

    public ei(String message) {
        super(message);
    }
}
