/*
 * Declares no fields or methods, so every instance carries no data.
 */
package com.talriria.sharpuser.bean;

public class EmptyBean {
}
