/*
 * Builds a multipart/form-data body from an array of parts and sends it over an HttpURLConnection,
 * then reads the whole reply as UTF-8 text. Each Part subclass writes its own section: delimiter
 * line, headers, a blank line, the content and a trailing CRLF. request writes the parts in array
 * order, adds the closing delimiter, picks the normal or error stream by status code and unpacks
 * gzip when the reply says so. The caller supplies the boundary twice, once in the Content-Type
 * header and once as the argument, and the two must match for the server to split the body.
 */
package upload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import transfer.Settings;

/**
 * Sends a multipart/form-data request of string and file parts and reads the response as text.
 */
public class Multipart {

    /** One part of the form. */
    public abstract static class Part {
        /**
         * Field name, written inside the quoted name= parameter of the part's Content-Disposition
         * header.
         */
        public final String name;

        protected Part(String name) {
            this.name = name;
        }

        /**
         * Writes one complete section ending in CRLF; the closing delimiter after the last part is
         * written by request, not here.
         */
        abstract void write(OutputStream output, String boundary) throws IOException;
    }

    public static class StringPart extends Part {
        public final String value;

        public StringPart(String name, String value) {
            super(name);
            this.value = value;
        }

        @Override
        void write(OutputStream output, String boundary) throws IOException {
            // The header block ends with an empty line (the second \r\n), which separates the
            // headers from the value.
            String head = "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n";
            output.write(head.getBytes("UTF-8"));
            // A null value is sent as an empty field rather than as the text "null".
            output.write((value == null ? "" : value).getBytes("UTF-8"));
            // This CRLF ends the content, so the next part's "--boundary" line starts on a line of
            // its own.
            output.write("\r\n".getBytes("UTF-8"));
        }
    }

    public static class FilePart extends Part {
        public final File file;

        public FilePart(String name, File file) {
            super(name);
            this.file = file;
        }

        @Override
        void write(OutputStream output, String boundary) throws IOException {
            // Only the file's last path segment is sent as filename, and the content type is
            // always application/octet-stream whatever the file holds.
            String head = "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n";
            output.write(head.getBytes("UTF-8"));
            InputStream input = new FileInputStream(file);
            try {
                // Copies in 8 KB chunks, writing only the count each read returned, so a large
                // file is never held whole in memory.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
            } finally {
                // Closes the file even when writing to the connection throws.
                input.close();
            }
            output.write("\r\n".getBytes("UTF-8"));
        }
    }

    /** The status code and body (a String) of a response. */
    public static class Response {
        public final int code;
        /**
         * Typed Object, but every Response built in request holds a String, "" when there is no
         * stream to read.
         */
        public final Object body;

        public Response(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    /**
     * Sends the parts with the given headers; the Content-Type header must name the same
     * boundary. A gzip-encoded response is unpacked.
     */
    public static Response request(String method, String url, Map<String, String> headers, String boundary,
                                   Part[] parts, Settings settings) throws IOException {
        // The setting talriria.backend (e.g. http://127.0.0.1:18080) points the app's own hosts at a
        // local back end; path and query stay.
        String backend = System.getProperty("talriria.backend");
        if (backend != null && !backend.isEmpty()) {
            url = backend + new URL(url).getFile();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(settings.connectTimeout);
            connection.setReadTimeout(settings.readTimeout);
            // Needed before getOutputStream, which otherwise refuses to send a request body.
            connection.setDoOutput(true);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Opening the output stream connects, so method, timeouts and headers must all be set
            // before this line.
            OutputStream output = connection.getOutputStream();
            try {
                for (Part part : parts) {
                    part.write(output, boundary);
                }
                // The delimiter with a trailing "--" ends the body; with an empty parts array this
                // line is the whole body.
                output.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            } finally {
                output.close();
            }
            int code = connection.getResponseCode();
            // getInputStream throws for error statuses, so error bodies are read from
            // getErrorStream, which can be null when the server sent none.
            InputStream input = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (input == null) {
                return new Response(code, "");
            }
            // A missing Content-Encoding gives null, and equalsIgnoreCase then returns false, so
            // the stream is read as is.
            if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                input = new GZIPInputStream(input);
            }
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                // Decoded as UTF-8 whatever charset the response declares.
                return new Response(code, body.toString("UTF-8"));
            } finally {
                input.close();
            }
        } finally {
            // Runs on every path, including when writing or reading throws.
            connection.disconnect();
        }
    }
}
