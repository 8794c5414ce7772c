/*
 * Copies an input stream into a file at a given path as a single-value source, emitting the file
 * on success or the error on failure. If the subscriber is disposed, copying stops and nothing is
 * emitted, leaving whatever was already written. It owns the input stream and closes it, along
 * with the file stream, in every case.
 */
package ad.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import create.SourceSingle;
import observable.DataSource;
import observable.Emitter;

public final class StreamToFileWriter implements DataSource<File> {
    public final String path;
    public final InputStream input;

    public StreamToFileWriter(String path, InputStream input) {
        this.path = path;
        this.input = input;
    }

    @Override
    public void subscribe(Emitter<File> emitter) {
        File file = new File(path);
        OutputStream fos = null;
        try {
            // FileOutputStream truncates any existing file at the path.
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int bytesRead;

            // The emitter must be a SourceSingle.Subscriber. Disposal is checked before each 8 KB
            // read, so a cancelled subscription stops promptly.
            while (!((SourceSingle.Subscriber<File>) emitter).isDisposed() && (bytesRead = input.read(buffer)) != -1) {
                fos.write(buffer, 0, bytesRead);
            }

            fos.flush();
            if (!((SourceSingle.Subscriber<File>) emitter).isDisposed()) {
                ((SourceSingle.Subscriber<File>) emitter).onSuccess(file);
            }
        } catch (Exception e) {
            // Errors after disposal cannot be delivered, so they are only printed.
            if (!((SourceSingle.Subscriber<File>) emitter).isDisposed()) {
                ((SourceSingle.Subscriber<File>) emitter).onError(e);
            } else {
                e.printStackTrace();
            }
        } finally {
            try {
                input.close();
            } catch (Exception ignored) {
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
