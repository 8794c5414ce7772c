/*
 * Holds one avatar string, with Lombok @Data generating its accessors, equals, hashCode and
 * toString.
 */
package com.talriria.sharpuser.bean;

import lombok.Data;

@Data
public class AvatarMediaData {

    private String avatar;
}
