/*
 * Holds one ad install task as a Gson record, stamped with its creation time so it can later tell
 * whether its lifetime in seconds has run out.
 */
package app.dalsanex;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * AdAppInstallTask|广告应用安装任务
 *
 */
@Getter
@EqualsAndHashCode
@ToString
public class AdAppInstallTask {
    public AdAppInstallTask(String oid, String pkgName, int maxAge, int freq) {
        orderId = oid;
        this.pkgName = pkgName;
        this.maxAge = maxAge;
        this.freq = freq;
        beginTimestamp = System.currentTimeMillis();
    }
    @SerializedName("order_id") private String orderId;
    @SerializedName("pkg_name") private String pkgName;
    @SerializedName("max_age") private int maxAge;
    @SerializedName("freq") private int freq;
    @SerializedName("begin_timestamp") private long beginTimestamp;

    /**
     * 是否过期
     * 
     * @return true if active, otherwise false
     */
    public boolean isActive() {
        // Compares milliseconds with seconds times 1000: with maxAge 60, a task begun 60,000 ms
        // ago is still active and one begun 60,001 ms ago is not.
        return ((System.currentTimeMillis() - this.beginTimestamp) <= this.maxAge * 1000);
    }
}
