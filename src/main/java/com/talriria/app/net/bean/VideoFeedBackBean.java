/*
 * Holds an identify string and a title, with Lombok-generated accessors.
 */
package com.talriria.app.net.bean;

import lombok.Data;

/**
 * @ClassName VideoFeedBackBean
 */
@Data
public class VideoFeedBackBean {
    private String identify;
    private String title;
}
