package com.talriria.app.net.bean;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * A pull-to-refresh page, parsed from the response root. The items may come under "contents" or
 * "data".
 */
@Data
public class PullContentWrapper {

    @SerializedName(value = "contents", alternate = {"data"})
    private ContentBean[] contents;

    @SerializedName("clear_cache")
    private boolean clearCache;
}
