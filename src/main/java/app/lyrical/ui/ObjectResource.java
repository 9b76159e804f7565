package app.lyrical.ui;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

/**
 * A basic {@link Resource} implementation that wraps any {@link Object}.
 *
 * @param <T> The type of the {@link Object} wrapped by this resource.
 */
public class ObjectResource<T> implements Resource<T> {
  public final T value;

  public ObjectResource(T value) {
    // Null is rejected here, so get and getResourceClass always have a value to work with.
    Preconditions.checkNotNull(value);
    this.value = value;
  }

  @Override
  public Class<T> getResourceClass() {
    // This is the runtime class of the wrapped value, which may be a subclass of T.
    return (Class<T>) value.getClass();
  }

  @Override
  public final T get() {
    return value;
  }

  @Override public final int getSize() {
    // The size is always 1, whatever the value holds.
    return 1;
  }

  @Override public void recycle() {
    // Do nothing.
  }
}
