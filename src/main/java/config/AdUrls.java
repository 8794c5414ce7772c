/*
 * Gson model mapping the JSON keys impl, click and close to three private URL strings.
 */
package config;

import com.google.gson.annotations.SerializedName;

public class AdUrls {
    @SerializedName("impl")
    private String implUrl;
    @SerializedName("click")
    private String clickUrl;
    @SerializedName("close")
    private String closeUrl;
}
