/*
 * Holds a user id, access token and expiry timestamp, with Lombok generating accessors for the
 * private fields.
 */
package com.talriria.sharpuser.bean;

import lombok.Data;

@Data
public class UserSecretBean {
    private long uid;
    private String accessToken;
    private long expiredTs;
}
