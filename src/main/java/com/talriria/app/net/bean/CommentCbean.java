/*
 * Holds one page of comments, split into hot and regular arrays, together with a page token.
 */
package com.talriria.app.net.bean;

import lombok.Data;

@Data
// for hot & new comments
public class CommentCbean {
    private String pageToken;
    private Comment[] hotComments;
    private Comment[] comments;

    public boolean canEqual(Object other) {
        return other instanceof CommentCbean;
    }
}
