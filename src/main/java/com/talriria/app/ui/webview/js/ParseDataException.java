package com.talriria.app.ui.webview.js;

/**
 * 解析js传给native的数据时抛出的异常
 */
public class ParseDataException extends Exception {

}
