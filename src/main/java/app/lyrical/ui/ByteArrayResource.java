package app.lyrical.ui;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

/**
 * A basic byte array implementation of {@link Resource} that wraps a byte array resource.
 */
public class ByteArrayResource implements Resource<byte[]> {
  public final byte[] bytes;

  public ByteArrayResource(byte[] bytes) {
    Preconditions.checkNotNull(bytes);
    this.bytes = bytes;
  }

  @Override
  public Class<byte[]> getResourceClass() {
    return byte[].class;
  }

  @Override
  public byte[] get() {
    // This is the wrapped array itself, so a caller's changes show through.
    return bytes;
  }

  @Override public int getSize() {
    // The size is the array length in bytes.
    return bytes.length;
  }

  @Override public void recycle() {
    // Do nothing.
  }
}
