/*
 * Event carrying a replacement ContentBean; Lombok generates its accessors.
 */
package com.talriria.app.eventmanager.eventbus;

import com.talriria.app.net.bean.ContentBean;

import lombok.Data;

@Data
public class RefreshContent {
    private ContentBean newContentBean;
}
