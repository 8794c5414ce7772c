/*
 * Runs a loopback HTTP server that lets a player stream a remote video while the bytes are cached
 * on disk. The constructor binds a socket on a free port and starts ProxyAcceptLoop, which passes
 * the accepted socket to handleClient. getProxyUrl turns a remote URL into a path on this server,
 * and handleClient reads that path back as the upstream URL. Files are named by
 * MediaDownloader.md5 of the URL. A finished .mp4 is served directly; otherwise the .download file
 * is replayed, resumed with a ranged request, and renamed to .mp4 once the stream ends normally.
 */
package app.net.call;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LocalProxyServer {
    public String host;
    public int port;
    public ServerSocket serverSocket;
    public Pattern requestPattern;
    /**
     * The socket currently being served; closeClient acts on whichever socket is stored here.
     */
    public Socket client;
    public Context context;


    public LocalProxyServer(Context context) {
        requestPattern = Pattern.compile("GET /(.*) HTTP");
        host = "127.0.0.1";
        this.context = context;
        try {
            InetAddress inetAddress = InetAddress.getByName(host);
            if (serverSocket != null && !serverSocket.isClosed()) {
                serverSocket.close();
            }
            serverSocket = new ServerSocket(0, 8, inetAddress);
            this.port = serverSocket.getLocalPort();
            ProxyAcceptLoop runnable = new ProxyAcceptLoop(this);
            new Thread(runnable).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shuts down each direction that is still open, then closes the socket. A null or already
     * closed socket is left alone, and any exception is only printed.
     */
    public final void closeClient() {
        if (client != null) {
            try {
                if (!client.isClosed()) {
                    if (!client.isInputShutdown()) {
                        client.shutdownInput();
                    }
                    if (!client.isOutputShutdown()) {
                        client.shutdownOutput();
                    }
                    client.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Serves one request on the given socket. It parses the URL, then serves the complete cached
     * file if there is one. Otherwise it replays the partial file and streams the rest from the
     * network while writing it to disk.
     */
    public final void handleClient(Socket client) {
        try {
            BufferedOutputStream outputStream = new BufferedOutputStream(client.getOutputStream());

            StringBuilder builder = new StringBuilder();
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(client.getInputStream()));
            // Header lines are collected until the blank line that ends them. readLine returns
            // null at end of stream, which TextUtils.isEmpty also treats as the end.
            String line = bufferedReader.readLine();
            while (!TextUtils.isEmpty(line)) {
                builder.append(line);
                builder.append('\n');
                line = bufferedReader.readLine();
            }
            String requestHeaders = builder.toString();
            Matcher matcher = requestPattern.matcher(requestHeaders);
            String url = null;
            if (matcher.find()) {
                String request_url = matcher.group(1);
                url = request_url;
            }
            // A missing request line or an empty path ends the connection without any response.
            if (TextUtils.isEmpty(url)) {
                closeClient();
                return;
            }

            byte[] buffer = new byte[2048];
            MediaDownloader manager = MediaDownloader.getInstance();
            // Complete downloads live in the shared cache directory as md5(url).mp4, the same name
            // MediaDownloader.download renames its finished file to.
            File file = new File(manager.getCacheDirectory(), manager.md5(url) + ".mp4");
            if (file.exists() && file.length() > 0) {
                // The header carries the file's exact size, and the whole file is then copied in
                // 2048-byte chunks.
                outputStream.write(buildResponseHeader(file.length()).getBytes());
                RandomAccessFile accessFile = new RandomAccessFile(file, "rw");
                int len = accessFile.read(buffer);
                while (len != -1) {
                    try {
                        outputStream.write(buffer, 0, len);
                        outputStream.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                        closeClient();
                    }
                    len = accessFile.read(buffer);
                }
                accessFile.close();
                outputStream.close();
                closeClient();
                return;
            }

            // For an uncached URL the advertised length is the full remote size from a separate
            // request, or -1 when that fails. The body is the cached part plus the fetched rest.
            long totalLength = MediaDownloader.getInstance().fetchContentLength(url);
            outputStream.write(buildResponseHeader(totalLength).getBytes());

            MediaDownloader manager2 = MediaDownloader.getInstance();
            File localFile = new File(manager2.getCacheDirectory(),
                    manager2.md5(url) + ".download");
            // Opening in "rw" mode creates the file if it is absent. The check below therefore
            // sees an empty file on a first request and a non-empty one when an earlier transfer
            // left bytes behind.
            RandomAccessFile randomAccessFile = new RandomAccessFile(localFile, "rw");

            long exists = 0;

            if (localFile.exists() && localFile.length() > 0) {
                // exists holds the count of bytes already on disk; they are sent first and become
                // the start of the range. Example: with 1000 cached bytes, the client gets bytes 0
                // to 999 from disk and the request asks for bytes=1000-.
                exists = localFile.length();
                int len = randomAccessFile.read(buffer);
                while (len != -1) {
                    try {
                        outputStream.write(buffer, 0, len);
                        outputStream.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                        closeClient();
                    }
                    len = randomAccessFile.read(buffer);
                }
            }

            OkHttpClient httpClient = new OkHttpClient.Builder().build();
            Request request = new Request.Builder()
                    .addHeader("RANGE", "bytes=" + exists + "-")
                    .url(url)
                    .build();

            try {
                Response response = httpClient.newCall(request).execute();
                // When resuming, a status other than 206 would mean the server ignored the range
                // and restarted from byte 0. Such a response is rejected rather than written at
                // offset exists.
                if (!response.isSuccessful() || (exists > 0 && response.code() != 206)) {
                    response.close();
                    throw new IOException("Unexpected response " + response.code());
                }
                if (response.body() != null) {
                    InputStream inputStream = response.body().byteStream();

                    // Writes start right after the cached bytes. Each network chunk goes to the
                    // client first and then to the file.
                    randomAccessFile.seek(exists);
                    int len = inputStream.read(buffer);
                    while (len != -1) {
                        try {
                            outputStream.write(buffer, 0, len);
                            outputStream.flush();
                            randomAccessFile.write(buffer, 0, len);
                            len = inputStream.read(buffer);
                        } catch (Exception e) {
                            // If reading or writing fails, the streams are closed and the method
                            // returns before the rename. The partial .download file stays for a
                            // later request to resume.
                            e.printStackTrace();
                            inputStream.close();
                            randomAccessFile.close();
                            outputStream.close();
                            return;
                        }
                    }
                    inputStream.close();
                    randomAccessFile.close();
                    outputStream.close();
                } else {
                    throw new IOException("Empty response body");
                }
            } catch (Exception e) {
                e.printStackTrace();
                randomAccessFile.close();
                closeClient();
                return;
            }

            // Reached only after the network stream ended normally. The partial file becomes the
            // complete .mp4 that the cache-hit branch serves next time.
            localFile.renameTo(file);
            closeClient();
        } catch (Exception e) {
            e.printStackTrace();
            closeClient();
        }
    }


    public String getProxyUrl(final String httpUrl) {
        if (TextUtils.isEmpty(httpUrl)) {
            return null;
        }
        MediaDownloader downloader = MediaDownloader.getInstance();
        Call call = downloader.activeCalls.get(httpUrl);
        if (call != null) {
            call.cancel();
        }
        downloader.activeCalls.remove(httpUrl);
        return "http://" + host + ":" + port + "/" + httpUrl;
    }

    /**
     * Always answers 200 with an mp4 content type and the given length. The empty line ends the
     * header block so the body follows directly.
     */
    public final String buildResponseHeader(long contentLength) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("HTTP/1.1 200 OK\r\n");
        buffer.append("Content-Type: video/mp4\r\n");
        buffer.append("Content-Length: ").append(contentLength).append("\r\n");
        buffer.append("\r\n");
        return buffer.toString();
    }
}
