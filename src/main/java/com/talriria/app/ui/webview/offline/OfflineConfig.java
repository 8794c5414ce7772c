/*
 * Describes one offline page: the page URL, an AssetConfig for the HTML itself and AssetConfigs
 * for the resources it loads, each mapping a request URL to a local file path with a response time
 * and an update time. Downloads are recorded through updateResource, which edits a matching entry
 * in place or appends a new one; findResourceConfig looks entries up by exact URL, and
 * isAllResourceOfflined checks that every entry has a path. mergeOld builds a fresh config from a
 * newer one, keeping old response times when set and falling back to old update times. Lists
 * created here are copy-on-write, so iteration tolerates concurrent additions; lastModified is
 * transient and left out of equals and hashCode.
 */
package com.talriria.app.ui.webview.offline;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 离线数据配置, 划分为html以及html内的资源
 */
public class OfflineConfig {

    /**
     * One file entry; url is matched exactly against request URLs, and an empty path means the
     * file is not yet stored, which isAllResourceOfflined treats as incomplete.
     */
    public static class AssetConfig {
        /**
         * 资源的url，用于和资源加载url匹配
         */
        private String url;
        /**
         * 离线资源的路径
         */
        private String path;

        /**
         * The three-argument updateResource sets this only while it is still 0, and mergeOld keeps
         * a positive old value, so it tends to hold the first download's time while updateTime
         * moves on.
         */
        private long responseTime;

        /**
         * 资源变化修改时间
         */
        private long updateTime;

        public String getPath() {
            return path;
        }

        public long getResponseTime() {
            return responseTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public String getUrl() {
            return url;
        }

        /**
         * url and path always come from this new entry. Example: new responseTime 500, updateTime
         * 0 with old responseTime 100, updateTime 300 gives responseTime 100 and updateTime 300;
         * with no old entry the new times are kept, and a new updateTime of 0 stays 0.
         */
        public AssetConfig mergeOld(AssetConfig oldAssetConfig) {
            AssetConfig out = new AssetConfig();
            out.setUrl(url);
            out.setPath(path);
            if (oldAssetConfig != null && oldAssetConfig.getResponseTime() > 0) {
                out.setResponseTime(oldAssetConfig.getResponseTime());
            } else {
                out.setResponseTime(responseTime);
            }
            if (updateTime > 0) {
                out.setUpdateTime(updateTime);
            } else if (oldAssetConfig != null) {
                out.setUpdateTime(oldAssetConfig.getUpdateTime());
            }

            return out;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setResponseTime(long responseTime) {
            this.responseTime = responseTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String toString() {
            return "OfflineConfig.AssetConfig(url=" + this.getUrl() + ", path=" + this.getPath() + ", responseTime=" + this.getResponseTime() + ", updateTime=" + this.getUpdateTime() + ")";
        }

        /**
         * Compares all four fields; canEqual is asked of the other object so a subclass overriding
         * canEqual can refuse equality with a plain AssetConfig.
         */
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof OfflineConfig.AssetConfig)) return false;
            OfflineConfig.AssetConfig other = (OfflineConfig.AssetConfig) o;
            if (!other.canEqual(this)) return false;
            Object this$url = this.getUrl();
            Object other$url = other.getUrl();
            if (this$url == null ? other$url != null : !((Object) this$url).equals(other$url)) return false;
            Object this$path = this.getPath();
            Object other$path = other.getPath();
            if (this$path == null ? other$path != null : !((Object) this$path).equals(other$path)) return false;
            if (this.getResponseTime() != other.getResponseTime()) return false;
            if (this.getUpdateTime() != other.getUpdateTime()) return false;
            return true;
        }

        public boolean canEqual(Object other) {
            return other instanceof OfflineConfig.AssetConfig;
        }

        /**
         * Uses the same four fields as equals, folding each long into an int by XOR of its high
         * and low 32 bits; a null string contributes 43.
         */
        public int hashCode() {
            int PRIME = 59;
            int result = 1;
            Object $url = this.getUrl();
            result = result * PRIME + ($url == null ? 43 : ((Object) $url).hashCode());
            Object $path = this.getPath();
            result = result * PRIME + ($path == null ? 43 : ((Object) $path).hashCode());
            long $ResponseTime = this.getResponseTime();
            result = result * PRIME + (int) ($ResponseTime >>> 32 ^ $ResponseTime);
            long $updateTime = this.getUpdateTime();
            result = result * PRIME + (int) ($updateTime >>> 32 ^ $updateTime);
            return result;
        }
    }

    /**
     * 对应要离线的url
     */
    private String htmlUrl;

    /**
     * html页面的asset信息
     */
    private AssetConfig html;

    /**
     * html内的资源文件asset信息
     */
    private List<AssetConfig> resources;

    /**
     * 配置最后更新时间
     */
    private transient long lastModified;

    /**
     * The list is created lazily and duplicates are not checked, so after adding one URL twice
     * findResourceConfig returns the first entry.
     */
    public void addResourceConfig(AssetConfig config) {
        if (resources == null) {
            resources = new CopyOnWriteArrayList<>();
        }
        resources.add(config);
    }

    /**
     * Linear scan with null-aware exact string equality, so a null url matches an entry whose url
     * is null; returns null when the list is absent or nothing matches.
     */
    public AssetConfig findResourceConfig(String url) {
        if (resources == null) return null;
        for (AssetConfig info : resources) {
            if (TextUtils.equals(info.getUrl(), url)) {
                return info;
            }
        }
        return null;
    }

    public AssetConfig getHtml() {
        return html;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public long getLastModified() {
        return lastModified;
    }

    public List<AssetConfig> getResources() {
        return resources;
    }

    /**
     * html以及所有的资源文件是否已经下载完毕, true-下载完毕，false-未下载完毕
     */
    public boolean isAllResourceOfflined() {
        // A null html counts as done; only an html entry with an empty path fails. Null resource
        // entries and a null list pass as well, so a config with neither html nor resources
        // reports true.
        if (html != null && TextUtils.isEmpty(html.getPath())) {
            return false;
        }
        // 判断所有的资源是否下载成功
        if (resources != null) {
            for (AssetConfig offlineInfo : resources) {
                if (offlineInfo != null && TextUtils.isEmpty(offlineInfo.getPath())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * oldOfflineConfig and this config's html must be non-null, as both are dereferenced. Each
     * resource is merged with the old entry of the same URL, or with null when the old config
     * lacks it; the new list is a plain ArrayList and lastModified stays 0.
     */
    public OfflineConfig mergeOld(OfflineConfig oldOfflineConfig) {
        OfflineConfig out = new OfflineConfig();
        out.setHtmlUrl(htmlUrl);
        out.setHtml(html.mergeOld(oldOfflineConfig.getHtml()));
        if (this.resources != null) {
            ArrayList<AssetConfig> newResources = new ArrayList<>();
            for (AssetConfig assetConfig : this.resources) {
                newResources.add(assetConfig.mergeOld(oldOfflineConfig.findResourceConfig(assetConfig.url)));
            }
            out.setResources(newResources);
        }
        return out;
    }

    public void setHtml(AssetConfig html) {
        this.html = html;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setResources(List<AssetConfig> resources) {
        this.resources = resources;
    }

    public String toString() {
        return "OfflineConfig(htmlUrl=" + this.getHtmlUrl() + ", html=" + this.getHtml() + ", resources=" + this.getResources() + ", lastModified=" + this.getLastModified() + ")";
    }

    /**
     * 更新html下当前的离线文件
     *
     * @param url          资源请求url
     * @param offlinePath  离线资源的路径
     * @param lastModified 更新时间
     */
    public void updateResource(String url, String offlinePath, long lastModified) {
        // The first entry with this URL is updated in place: path and updateTime are overwritten,
        // but responseTime is only filled while 0. Example: an entry at 0, then calls with 100 and
        // 200 leave responseTime 100 and updateTime 200. Without a match a new entry gets both
        // times set to lastModified.
        if (resources != null) {
            for (AssetConfig assetConfig : resources) {
                if (TextUtils.equals(assetConfig.getUrl(), url)) {
                    assetConfig.setPath(offlinePath);
                    if (assetConfig.getResponseTime() == 0) {
                        assetConfig.setResponseTime(lastModified);
                    }
                    assetConfig.setUpdateTime(lastModified);
                    return;
                }
            }
        } else {
            resources = new CopyOnWriteArrayList<>();
        }
        AssetConfig assetConfig = new AssetConfig();
        assetConfig.setUrl(url);
        assetConfig.setPath(offlinePath);
        assetConfig.setResponseTime(lastModified);
        assetConfig.setUpdateTime(lastModified);
        resources.add(assetConfig);
    }

    /**
     * 更新html下当前的离线文件
     *
     * @param url          资源请求url
     * @param offlineAsset 下载后的资源信息
     */
    public void updateResource(String url, OfflineConfig.AssetConfig offlineAsset) {
        // Unlike the three-argument form, all three values are copied from offlineAsset, including
        // responseTime even when the entry already had one; offlineAsset must be non-null.
        if (resources != null) {
            for (AssetConfig assetConfig : resources) {
                if (TextUtils.equals(assetConfig.getUrl(), url)) {
                    assetConfig.setPath(offlineAsset.getPath());
                    assetConfig.setResponseTime(offlineAsset.getResponseTime());
                    assetConfig.setUpdateTime(offlineAsset.getUpdateTime());
                    return;
                }
            }
        } else {
            resources = new CopyOnWriteArrayList<>();
        }
        AssetConfig assetConfig = new AssetConfig();
        assetConfig.setUrl(url);
        assetConfig.setPath(offlineAsset.getPath());
        assetConfig.setResponseTime(offlineAsset.getResponseTime());
        assetConfig.setUpdateTime(offlineAsset.getUpdateTime());
        resources.add(assetConfig);
    }

    /**
     * lastModified is not compared, so the same content loaded at different times is equal;
     * resource lists compare element by element in order through List.equals.
     */
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof OfflineConfig)) return false;
        OfflineConfig other = (OfflineConfig) o;
        if (!other.canEqual(this)) return false;
        Object this$htmlUrl = this.getHtmlUrl();
        Object other$htmlUrl = other.getHtmlUrl();
        if (this$htmlUrl == null ? other$htmlUrl != null : !((Object) this$htmlUrl).equals(other$htmlUrl)) return false;
        Object this$html = this.getHtml();
        Object other$html = other.getHtml();
        if (this$html == null ? other$html != null : !((Object) this$html).equals(other$html)) return false;
        Object this$resources = this.getResources();
        Object other$resources = other.getResources();
        if (this$resources == null ? other$resources != null : !((Object) this$resources).equals(other$resources))
            return false;
        return true;
    }

    public boolean canEqual(Object other) {
        return other instanceof OfflineConfig;
    }

    /**
     * Matches equals by hashing htmlUrl, html and resources only.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $htmlUrl = this.getHtmlUrl();
        result = result * PRIME + ($htmlUrl == null ? 43 : ((Object) $htmlUrl).hashCode());
        Object $html = this.getHtml();
        result = result * PRIME + ($html == null ? 43 : ((Object) $html).hashCode());
        Object $resources = this.getResources();
        result = result * PRIME + ($resources == null ? 43 : ((Object) $resources).hashCode());
        return result;
    }
}
