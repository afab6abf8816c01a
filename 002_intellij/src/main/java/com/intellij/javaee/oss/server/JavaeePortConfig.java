package com.intellij.javaee.oss.server;

import com.intellij.javaee.oss.util.CachedConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * A port read from a server's configuration files, cached per factory and key, read again when the files' stamp changes.
 * {@code Integer.MAX_VALUE} stands for a port that could not be found.
 */
public abstract class JavaeePortConfig extends CachedConfig<JavaeeServerModel> {
  /**
   * Kept per factory: two factories may make equal keys for different ports.
   */
  private static final Map<Factory<?>, Map<Key, JavaeePortConfig>> ourCaches = new HashMap<Factory<?>, Map<Key, JavaeePortConfig>>();

  public interface Factory<T extends JavaeeServerModel> extends CachedConfig.Factory<T, JavaeePortConfig> {
  }

  private int myPort = Integer.MAX_VALUE;

  /**
   * @return the port the factory's config finds for the model; the default when it finds none
   */
  public static <T extends JavaeeServerModel> int get(Factory<T> factory, T model, int defaultPort) {
    JavaeePortConfig config = get(factory, model);
    return config == null || config.myPort == Integer.MAX_VALUE ? defaultPort : config.myPort;
  }

  @Nullable
  public static <T extends JavaeeServerModel> JavaeePortConfig get(Factory<T> factory, T model) {
    Map<Key, JavaeePortConfig> cache;
    synchronized (ourCaches) {
      cache = ourCaches.computeIfAbsent(factory, f -> new HashMap<Key, JavaeePortConfig>());
    }
    return get(cache, factory, model);
  }

  protected void update(JavaeeServerModel model) {
    myPort = getPort(model);
  }

  /**
   * @return the port read from the files; {@code Integer.MAX_VALUE} when they give none
   */
  protected abstract int getPort(JavaeeServerModel model);

  protected static long getStamp(File file) {
    return file.lastModified();
  }

  /**
   * @return the number; null when the text is no number
   */
  @Nullable
  protected static Integer safeParseInt(@Nullable String text) {
    if (text == null) return null;
    try {
      return Integer.valueOf(text.trim());
    }
    catch (NumberFormatException e) {
      return null;
    }
  }
}
