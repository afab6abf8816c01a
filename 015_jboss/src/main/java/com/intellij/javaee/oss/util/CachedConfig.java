package com.intellij.javaee.oss.util;

import java.util.Arrays;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A value read from configuration files, kept per key and read again only when the files' stamp changes.
 */
public abstract class CachedConfig<T> {
  private boolean myRead;
  private long myStamp;

  /**
   * Equal when all parts are equal.
   */
  public static final class Key {
    private final String[] myParts;

    public Key(String... parts) {
      myParts = parts.clone();
    }

    public boolean equals(Object o) {
      return o instanceof Key && Arrays.equals(myParts, ((Key)o).myParts);
    }

    public int hashCode() {
      return Arrays.hashCode(myParts);
    }

    public String toString() {
      return Arrays.toString(myParts);
    }
  }

  public interface Factory<T, C extends CachedConfig<? super T>> {
    @NotNull
    Key createKey(T data);

    @NotNull
    C createConfig(T data);
  }

  /**
   * Returns the config cached under the data's key, created on first use, updated when its stamp has changed since the last read.
   */
  @Nullable
  protected static <T, C extends CachedConfig<? super T>> C get(Map<Key, C> cache, Factory<T, C> factory, T data) {
    final Key key = factory.createKey(data);
    C config;
    synchronized (cache) {
      config = cache.get(key);
      if (config == null) {
        config = factory.createConfig(data);
        cache.put(key, config);
      }
    }
    final CachedConfig<? super T> cached = config;
    synchronized (cached) {
      long stamp = cached.getStamp(data);
      if (!cached.myRead || stamp != cached.myStamp) {
        cached.update(data);
        cached.myStamp = stamp;
        cached.myRead = true;
      }
    }
    return config;
  }

  protected abstract long getStamp(T data);

  protected abstract void update(T data);
}
