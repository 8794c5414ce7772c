/*
 * Builds the logging endpoint URL from the loaded config's log info: scheme, host, path and
 * secret. The host can be replaced by the "easylog" entry of the domain table, and when content is
 * given, an MD5 hex signature of a string built from content and the secret is appended as the
 * sign parameter. Null is returned until init has loaded a config, when any of the four parts is
 * empty, or when the URL cannot be built.
 */
package ad.support;

import android.text.TextUtils;

import com.google.gson.JsonElement;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Objects;

import ad.core.AdConfig;
import ad.core.StatsManager;

public class SignedUrlBuilder
  implements StatsManager.StatsHost
{
  public final FenreRiaContext owner;
  
  public SignedUrlBuilder(FenreRiaContext owner)
  {
    this.owner = owner;
  }
  
  public String buildSignedUrl(String content)
  {
    AdConfig config = this.owner.initManager.config;
    MessageDigest digest = null;
    if ((config != null) && (config.getEasyLogInfo() != null))
    {
      String scheme = config.getEasyLogInfo().getScheme();
      String host = config.getEasyLogInfo().getHost();
      String path = config.getEasyLogInfo().getPath();
      String signSecret = config.getEasyLogInfo().getSecret();
      DomainTable table = DomainResolver.table;
      Objects.requireNonNull(DomainResolver.Holder.INSTANCE);
      DomainTable domainTable = DomainResolver.table;
      // The "easylog" host from the domain table replaces the configured one unless the publisher flag is "0"
      String easyLogHost;
      if ((Map)domainTable.domains != null)
      {
        JsonElement publisherFlag = SdkConfig.Holder.INSTANCE.publisherFlag;
        // toString gives the JSON form, so a numeric 0 matches. A table host must contain a dot
        // and not start with one: "a.b" is used, while ".b" or "ab" falls back to the configured
        // host.
        if (publisherFlag != null && "0".equals(publisherFlag.toString())
            || (easyLogHost = (String)((Map)domainTable.domains).get("easylog")) == null || !easyLogHost.contains(".")
            || easyLogHost.startsWith(".")) {
          easyLogHost = null;
        }
      }
      else
      {
        easyLogHost = null;
      }
      if (easyLogHost != null) {
        host = easyLogHost;
      }
      if ((!TextUtils.isEmpty(scheme)) && (!TextUtils.isEmpty(host)) && (!TextUtils.isEmpty(path)) && (!TextUtils.isEmpty(signSecret)))
      {
        String url = null;
        try
        {
          // An unknown scheme makes URL throw; the exception is swallowed and null is returned
          // below.
          url = new URL(scheme, host, path).toString();
        }
        catch (Exception e) {}
        if (url == null) {
          return null;
        }
        // Without content, the URL is returned unsigned.
        if (content != null)
        {
          // The string to hash is built from the content and the secret by this helper.
          String signSource = android.support.v4.media.u528_2.Ԯ(content, signSecret);
          try
          {
            digest = MessageDigest.getInstance("MD5");
            try
            {
              digest.update(signSource.getBytes("UTF-8"));
            }
            catch (UnsupportedEncodingException e)
            {
              e.printStackTrace();
            }
          }
          catch (NoSuchAlgorithmException e)
          {
            e.printStackTrace();
          }
          byte[] hash = digest.digest();
          StringBuffer buffer = new StringBuffer();
          int i = 0;
          // Each hash byte becomes two lowercase hex digits, high nibble first: byte 0x3A gives
          // "3a", so the 16-byte MD5 yields 32 characters.
          while (i < hash.length)
          {
            buffer.append(Character.forDigit((hash[i] & 0xF0) >> 4, 16));
            buffer.append(Character.forDigit(hash[i] & 0xF, 16));
            i += 1;
          }
          url = android.support.v4.media.u52e_2.concat(url, "?sign=", buffer.toString());
        }
        return url;
      }
    }
    return null;
  }
}
