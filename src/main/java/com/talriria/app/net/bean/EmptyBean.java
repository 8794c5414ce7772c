/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.talriria.app.net.bean;

public class EmptyBean {
}
