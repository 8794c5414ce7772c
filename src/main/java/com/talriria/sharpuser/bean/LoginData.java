/*
 * Pairs a UserSecretBean with a UserInfoBean.AccountInfo via Lombok @Data; both stay null until
 * set.
 */
package com.talriria.sharpuser.bean;

import lombok.Data;

@Data
public class LoginData {

    private UserSecretBean secret;

    private UserInfoBean.AccountInfo account;

}
