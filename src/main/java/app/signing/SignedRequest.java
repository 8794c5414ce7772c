/*
 * Builds a signed GET URL. The constructor seeds the query parameters with the app key, a device
 * id, a random six-character nonce and a millisecond timestamp. buildSignedUrl signs every
 * parameter plus the app secret with SHA-1 and appends the signature. buildRequest wraps the
 * result in a CancelableCall. Callers may add their own entries to params before building.
 */
package app.signing;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import app.config.CancelableCall;

public class SignedRequest {
    public String host;
    public String path;
    /**
     * HashMap, so parameter order in the final URL is not fixed, while the signature input is
     * always sorted by key.
     */
    public Map<String, Object> params = new HashMap<>();
    public String appSecret;

    public SignedRequest(String host, String path, String appKey, String appSecret) {
        this.host = host;
        this.path = path;
        this.appSecret = appSecret;
        params.put("appKey", appKey);

        String deviceId = "0000";
        params.put("deviceId", deviceId);
        Random random = new Random();
        // Each of the six characters is picked from the 62-character alphanumeric alphabet.
        StringBuffer nonce = new StringBuffer();
        for (int i = 0; i < 6; i++) {
            nonce.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(random.nextInt(62)));
        }
        params.put("nonce", nonce.toString());
        params.put("timestamp", System.currentTimeMillis());
    }

    public static CancelableCall buildRequest(SignedRequest r) {
        String uri;
        try {
            uri = r.buildSignedUrl();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Returns null when UTF-8 URL encoding is unsupported, so callers must check the
            // result.
            return null;
        }
        GetBuilder builder = OkHttpUtils.get().url(uri);
        return new CancelableCall(builder.build());
    }

    public String buildSignedUrl() throws UnsupportedEncodingException {
        // 参数按键排序并加入 appSecret 后计算 sha1 签名
        StringBuilder sb = new StringBuilder();
        // TreeMap orders keys alphabetically, giving e.g.
        // appKey=k,appSecret=s,deviceId=0000,nonce=...,timestamp=...; the secret is part of the
        // signed string but is never put into the URL.
        Map<String, Object> map = new TreeMap<>();
        map.putAll(params);
        map.put("appSecret", appSecret);
        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        String signature = null;
        try {
            MessageDigest md = MessageDigest.getInstance("sha1");
            md.update(sb.toString().getBytes());

            byte[] b = md.digest();
            int i;
            StringBuffer buf = new StringBuffer();
            // Hex-encodes each digest byte as two lowercase digits: byte -1 becomes 255 and then
            // ff, and byte 10 becomes 0a through the leading zero.
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            signature = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            signature = e.toString();
        }
        // The signature is stored in params itself, so the query loop below emits it together with
        // the other parameters.
        params.put("signature", signature);
        sb = new StringBuilder();
        Iterator<Map.Entry<String, Object>> iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();
            if (sb.length() > 0) {
                sb.append('&');
            }

            // Values are URL-encoded as UTF-8, while keys are appended as they are.
            sb.append(entry.getKey()).append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        signature = String.format("https://%s%s?%s", host, path, sb.toString());
        return signature;
    }
}
