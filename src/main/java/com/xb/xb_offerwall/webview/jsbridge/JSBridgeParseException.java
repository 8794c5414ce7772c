package com.xb.xb_offerwall.webview.jsbridge;

/**
 * Thrown when a message from the page's JS bridge cannot be read as a request.
 */
public class JSBridgeParseException extends Exception {

    public JSBridgeParseException() {
        super();
    }
}
