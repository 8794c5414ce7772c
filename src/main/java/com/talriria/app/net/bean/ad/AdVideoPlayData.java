package com.talriria.app.net.bean.ad;

import lombok.Data;

/**
 * Playback state of a feed video ad, kept across rebuilds of its view: the video url, the cached
 * file, the position reached (ms) and whether it played to the end.
 */
@Data
public class AdVideoPlayData {

    private String url;

    private String fileUrl;

    private String linkText;

    private long position;

    private boolean finish;
}
