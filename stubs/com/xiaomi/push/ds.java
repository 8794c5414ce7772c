// Stand-in for the Xiaomi MiPush SDK's obfuscated com.xiaomi.push.ds: the base exception of its
// Thrift serialization code.
package com.xiaomi.push;

public class ds extends RuntimeException {

    public ds(String message) {
        super(message);
    }
}
