package net.melvirex.probe;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * The transport a protocol writes its bytes to: an output stream.
 */
public class NetworkEngine {

    public final OutputStream output;

    public NetworkEngine(OutputStream output) {
        this.output = output;
    }

    public void write(byte[] buffer, int offset, int length) {
        try {
            output.write(buffer, offset, length);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
