/*
 * Gson-mapped description of an offline page: its html URL, the html asset and a list of resource
 * assets, each with a URL, a local path and response and update times. The methods here look up
 * resources by URL, record downloads, merge two configs and decide whether every asset has a path.
 * lastModified is transient, so it is neither serialized nor part of equals or hashCode, though
 * toString prints it.
 */
package ad.core;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OfflineConfig {
  @SerializedName("html_url")
  private String htmlUrl;

  @SerializedName("html")
  private AssetConfig html;

  @SerializedName("resources")
  private List<AssetConfig> resources;

  transient public long lastModified;

  public static class AssetConfig {
    @SerializedName("url")
    private String url;

    @SerializedName("path")
    private String path;

    @SerializedName("response_time")
    private long responseTime;

    @SerializedName("update_time")
    private long updateTime;

    /**
     * Keeps this asset's url and path, takes the other's response time when positive, and keeps
     * this update time when positive, else the other's; e.g. this (responseTime 5, updateTime 0)
     * with cfg (0, 9) gives (5, 9), and a null cfg gives (5, 0).
     */
    public AssetConfig mergeWith(AssetConfig cfg) {
      AssetConfig merged = new AssetConfig();
      merged.url = url;
      merged.path = path;
      merged.responseTime = cfg == null || cfg.responseTime <= 0? responseTime : cfg.responseTime;
      merged.updateTime = updateTime > 0? updateTime : (cfg == null? 0 : cfg.updateTime);
      return merged;
    }

    public void setResponseTime(long responseTime) {
      this.responseTime = responseTime;
    }

    public void setPath(String path) {
      this.path = path;
    }

    public long getResponseTime() {
      return responseTime;
    }

    public void setUpdateTime(long updateTime) {
      this.updateTime = updateTime;
    }

    public String getPath() {
      return path;
    }

    public String getUrl() {
      return url;
    }

    public void setUrl(String url) {
      this.url = url;
    }

    public long getUpdateTime() {
      return updateTime;
    }

    /**
     * Assets compare by url, path, response time and update time, and hashCode uses the same
     * fields, so resource list equality depends on order and all four.
     */
    @Override public boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof OfflineConfig.AssetConfig)) return false;
      final OfflineConfig.AssetConfig other = (OfflineConfig.AssetConfig) o;
      final Object this$url = this.getUrl();
      final Object other$url = other.getUrl();
      if (this$url == null ? other$url != null : !this$url.equals(other$url)) return false;
      final Object this$path = this.getPath();
      final Object other$path = other.getPath();
      if (this$path == null ? other$path != null : !this$path.equals(other$path)) return false;
      if (this.getResponseTime() != other.getResponseTime()) return false;
      if (this.getUpdateTime() != other.getUpdateTime()) return false;
      return true;
    }

    @Override public int hashCode() {
      final int PRIME = 59;
      int result = 1;
      final Object $url = this.getUrl();
      result = result * PRIME + ($url == null ? 43 : $url.hashCode());
      final Object $path = this.getPath();
      result = result * PRIME + ($path == null ? 43 : $path.hashCode());
      final long $responseTime = this.getResponseTime();
      result = result * PRIME + (int) ($responseTime ^ ($responseTime >>> 32));
      final long $updateTime = this.getUpdateTime();
      result = result * PRIME + (int) ($updateTime ^ ($updateTime >>> 32));
      return result;
    }

    @Override public String toString() {
      return "OfflineConfig.AssetConfig(url=" + this.getUrl() + ", path=" + this.getPath() + ", responseTime=" + this.getResponseTime() + ", updateTime=" + this.getUpdateTime() + ")";
    }
  }

  /**
   * Compares htmlUrl, html and resources only.
   */
  @Override public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof OfflineConfig)) return false;
    final OfflineConfig other = (OfflineConfig) o;
    final Object this$htmlUrl = this.htmlUrl;
    final Object other$htmlUrl = other.htmlUrl;
    if (this$htmlUrl == null ? other$htmlUrl != null : !this$htmlUrl.equals(other$htmlUrl))
      return false;
    final Object this$html = this.html;
    final Object other$html = other.html;
    if (this$html == null ? other$html != null : !this$html.equals(other$html)) return false;
    final Object this$resources = this.resources;
    final Object other$resources = other.resources;
    if (this$resources == null ? other$resources != null : !this$resources.equals(other$resources))
      return false;
    return true;
  }

  @Override public int hashCode() {
    final int PRIME = 59;
    int result = 1;
    final Object $htmlUrl = this.htmlUrl;
    result = result * PRIME + ($htmlUrl == null ? 43 : $htmlUrl.hashCode());
    final Object $html = this.html;
    result = result * PRIME + ($html == null ? 43 : $html.hashCode());
    final Object $resources = this.resources;
    result = result * PRIME + ($resources == null ? 43 : $resources.hashCode());
    return result;
  }

  @Override public String toString() {
    return "OfflineConfig(htmlUrl=" + this.htmlUrl + ", html=" + this.html + ", resources=" + this.resources + ", lastModified=" + this.lastModified + ")";
  }

  /**
   * Builds a new config from this one's URL, html and resources, each merged with cfg's asset of
   * the same URL; resources only in cfg are dropped, a null resource list stays null, and
   * unmatched assets merge with null, keeping their own times. html and cfg must be non-null,
   * since both are dereferenced.
   */
  public OfflineConfig merge(OfflineConfig cfg) {
    OfflineConfig merged = new OfflineConfig();
    merged.htmlUrl = htmlUrl;
    merged.html = html.mergeWith(cfg.html);
    if (resources != null) {
      ArrayList<AssetConfig> mr = new ArrayList<>();
      for (AssetConfig asset : resources) {
        mr.add(asset.mergeWith(cfg.findResource(asset.getUrl())));
      }
      merged.resources = mr;
    }
    return merged;
  }

  public AssetConfig getHtml() {
    return html;
  }

  /**
   * Returns the first resource with an equal URL; the comparison is null-safe, so a null url
   * matches a resource whose URL is null.
   */
  public AssetConfig findResource(String url) {
    if (resources == null) return null;
    for (AssetConfig ac : resources) {
      if (TextUtils.equals(ac.getUrl(), url)) {
        return ac;
      }
    }
    return null;
  }

  /**
   * An existing resource gets the new path and update time but keeps a nonzero response time; a
   * new one is appended with both times set, e.g. times (0, 0) updated at 700 become (700, 700),
   * then an update at 900 gives (700, 900).
   */
  public void updateResource(String url, String path, long responseTimeMs) {
    if (resources != null) {
      for (AssetConfig ac : resources) {
        if (TextUtils.equals(ac.getUrl(), url)) {
          ac.setPath(path);
          if (ac.getResponseTime() == 0) {
            ac.setResponseTime(responseTimeMs);
          }
          ac.setUpdateTime(responseTimeMs);
          return;
        }
      }
    } else {
      resources = new ArrayList<>();
    }
    AssetConfig c = new AssetConfig();
    c.setUrl(url);
    c.setPath(path);
    c.setResponseTime(responseTimeMs);
    c.setUpdateTime(responseTimeMs);
    resources.add(c);
  }

  /**
   * Like updateResource but copies path and both times from source unconditionally, appending a
   * new resource if no URL matches.
   */
  public void mergeResource(String url, AssetConfig source) {
    if (resources != null) {
      for (AssetConfig ac : resources) {
        if (TextUtils.equals(ac.getUrl(), url)) {
          ac.setPath(source.getPath());
          ac.setResponseTime(source.getResponseTime());
          ac.setUpdateTime(source.getUpdateTime());
          return;
        }
      }
    } else {
      resources = new ArrayList<>();
    }
    AssetConfig c = new AssetConfig();
    c.setUrl(url);
    c.setPath(source.getPath());
    c.setResponseTime(source.getResponseTime());
    c.setUpdateTime(source.getUpdateTime());
    resources.add(c);
  }

  /**
   * Appends without checking for a resource with the same URL, so findResource and updateResource
   * then see only the first.
   */
  public void addResource(AssetConfig cfg) {
    if (resources == null) {
      resources = new ArrayList<>();
    }
    resources.add(cfg);
  }

  public String getHtmlUrl() {
    return htmlUrl;
  }

  public void setHtmlUrl(String htmlUrl) {
    this.htmlUrl = htmlUrl;
  }

  public void setHtml(AssetConfig html) {
    this.html = html;
  }

  public List<AssetConfig> getResources() {
    return resources;
  }

  /**
   * False when the html asset exists with a null or empty path, or any non-null resource has one;
   * a null html or null resource list counts as valid.
   */
  public boolean isValid() {
    if (html != null && TextUtils.isEmpty(html.getPath())) {
        return false;
    }
    if (resources != null) {
      for (AssetConfig ac : resources) {
        if (ac != null && TextUtils.isEmpty(ac.getPath())) {
          return false;
        }
      }
    }
    return true;
  }
}
