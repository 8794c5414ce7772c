/*
 * Wraps either an in-memory frame buffer read whole from a file (mode 0) or a disposable handle
 * (mode 1), depending on the constructor used. In mode 0 the getters report the FrameBufferState's
 * offset, limit, count and completion under the object lock, release drops the buffered data, and
 * finalize releases it. The getters and release belong to mode 0 and dispose to mode 1, since each
 * casts the handle to that mode's type.
 */
package ad.core;

import com.fenreria.sdk.ErrorException;

import disposables.DisposableHandle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileBuffer {
  // 0: handle is a FrameBufferState read from a file, 1: handle is a DisposableHandle
  public final int mode;
  public Object handle;
  // The FrameDecoder playing this buffer's frames, when a FrameDrawable shows them
  public Object decoder;

  public FileBuffer(String path) throws ErrorException {
    this.mode = 0;
    this.handle = new FrameBufferState();
    File file = new File(path);
    try {
      InputStream stream = new FileInputStream(file);
      FrameBufferState state = (FrameBufferState)this.handle;
      int length = (int)file.length();
      // Presizes the output to the file length plus 4096, e.g. 4096 + 10000 = 14096 bytes for a
      // 10000-byte file; a length of 0 gives 4096.
      int capacity = length > 0 ? 4096 + length : 4096;
      try {
        ByteArrayOutputStream output = new ByteArrayOutputStream(capacity);
        byte[] buffer = new byte[0x4000];
        while (true) {
          int bytes = stream.read(buffer, 0, 0x4000);
          if (bytes == -1)
            break;
          output.write(buffer, 0, bytes);
        }
        output.flush();
        state.fill(output.toByteArray());
      } catch (IOException ex) {
        throw new ErrorException(2, ex.getMessage());
      } finally {
        try {
          stream.close();
        } catch (Exception ignored1) {
        }
      }
      // A fill that leaves openStatus at 2 is reported as error code 2, like a read failure, while
      // a missing file is code 1.
      if (state.openStatus == 2) {
        throw new ErrorException(2, "open error");
      }
    } catch (FileNotFoundException ex) {
      throw new ErrorException(1, ex.getMessage());
    }
  }

  @Override
  public void finalize() throws Throwable {
    switch (this.mode) {
      case 0:
        try {
          this.release();
        } finally {
          super.finalize();
        }
        return;
      default:
        super.finalize();
        return;
    }
  }

   synchronized public int getOffset() {
    return ((FrameBufferState) this.handle).offset;
  }

  synchronized public int getLimit() {
    return ((FrameBufferState) this.handle).limit;
  }

  synchronized public int getCount() {
    return ((FrameBufferState) this.handle).count;
  }

  synchronized public boolean isComplete() {
    return ((FrameBufferState) this.handle).remaining == 0;
  }

  synchronized public void release() {
    FrameBufferState state = (FrameBufferState) this.handle;
    state.buffer.clear();
    if (state.chunks != null)
      state.chunks.clear();
    this.handle = null;
  }

  public FileBuffer(DisposableHandle disposable) {
    this.mode = 1;
    this.handle = disposable;
  }

  public void dispose() {
    ((DisposableHandle) this.handle).dispose();
  }

  synchronized public boolean isReleased() {
    return (FrameBufferState) this.handle == null;
  }
}
