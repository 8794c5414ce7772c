/*
 * Signs a parameter map with a sha1 digest of a canonical string, so equal maps give the same hex
 * whatever their iteration order.
 */
package ad.core;

import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class SignatureUtils {

    /**
     * sha1 hex of the parameters sorted by key and joined as "k=v" with commas.
     */
    public static String sign(Map<String, Object> params) throws DigestException {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts the keys, so {b=2, a=1} is joined as "a=1,b=2"; a null value is written as
        // "null", and a null key makes TreeMap throw NullPointerException.
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            MessageDigest md = MessageDigest.getInstance("sha1");
            // getBytes uses the platform default charset, so non-ASCII keys or values are hashed
            // in that encoding.
            byte[] hash = md.digest(sb.toString().getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Each byte gives two lowercase hex digits, high nibble first, so the 20-byte
                // digest becomes 40 characters and a byte of -1 becomes "ff".
                hex.append(Character.forDigit((b & 0xF0) >> 4, 16));
                hex.append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new DigestException(e.getMessage());
        }
    }
}
