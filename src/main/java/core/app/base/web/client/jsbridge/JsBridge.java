package core.app.base.web.client.jsbridge;

import jsbridge2.JsMethodRegistry;

/**
 * The js methods of a handler by name, with the parser for incoming calls.
 */
public class JsBridge extends JsMethodRegistry {
    public JsBridgeHandler handler;
    public JsRequestParser parser;

    public JsBridge(JsBridgeHandler handler, JsRequestParser parser) {
        super(handler, parser);
        this.handler = handler;
        this.parser = parser;
    }
}
