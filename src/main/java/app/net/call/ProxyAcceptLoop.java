/*
 * Background task for LocalProxyServer. It closes any previous client, waits for the next
 * connection, stores it as the current client and serves it on this thread.
 */
package app.net.call;

import java.net.Socket;

public class ProxyAcceptLoop implements Runnable {
    public final LocalProxyServer server;

    public ProxyAcceptLoop(LocalProxyServer server) {
        this.server = server;
    }

    @Override
    public void run() {
        try {
            server.closeClient();
            Socket socket = server.serverSocket.accept();
            server.client = socket;
            server.handleClient(socket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
