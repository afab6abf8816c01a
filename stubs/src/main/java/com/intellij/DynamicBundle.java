// Stand-in for the IDE host: a message bundle read from the caller's class path, with MessageFormat parameters.
package com.intellij;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.function.Supplier;

public class DynamicBundle {
  private final Class<?> myOwner;
  private final String myPath;

  public DynamicBundle(Class<?> owner, String path) {
    myOwner = owner;
    myPath = path;
  }

  public String getMessage(String key, Object... params) {
    String pattern = ResourceBundle.getBundle(myPath, java.util.Locale.ROOT, myOwner.getClassLoader()).getString(key);
    return params.length == 0 ? pattern : MessageFormat.format(pattern, params);
  }

  public Supplier<String> getLazyMessage(String key, Object... params) {
    return () -> getMessage(key, params);
  }
}
