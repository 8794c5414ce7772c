// Stand-in for the maker's native request signer (libencrypt, com.xb.jni.Encrypt): the same
// members, computed in Java with the JDK's digests. The key is derived from the package name, so
// it is the same on every run of one install and data stored with it can be read back.
package com.xb.jni;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Encrypt {

    /**
     * 16-byte key: the first half of SHA-256 over the package name.
     */
    public static byte[] getConfigKey(Context context) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
            return Arrays.copyOf(digest, 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signature of a request body: HMAC-SHA256 under the config key, lower-case hex.
     */
    public static String sg(Context context, String data) {
        return hmacHex("HmacSHA256", context, data);
    }

    /**
     * Signature of a URL: HMAC-SHA1 under the config key, lower-case hex.
     */
    public static String ssg(Context context, String data) {
        return hmacHex("HmacSHA1", context, data);
    }

    private static String hmacHex(String algorithm, Context context, String data) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(getConfigKey(context), algorithm));
            byte[] out = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(out.length * 2);
            for (byte b : out) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
