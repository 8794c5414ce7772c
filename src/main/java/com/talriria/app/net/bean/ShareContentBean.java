/*
 * Holds what one share action needs: content kind, link, text, picture URL or URIs, and a file
 * path.
 */
package com.talriria.app.net.bean;

import android.net.Uri;

import app.api.ApiService;
import lombok.Data;

/**
 * @ClassName ShareContentBean
 * @Description 分享内容Bean
 */
@Data
public class ShareContentBean {

    private ApiService.ItemKind contentType;

    private String link;

    private String fbShareUrl;

    private String content;

    private String picUrl;

    private Uri[] picUris;

    private String filePath;
}
