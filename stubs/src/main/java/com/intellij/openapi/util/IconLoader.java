// Stand-in for the IDE host: loads an icon from the class path; null when there is none at the path.
package com.intellij.openapi.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.net.URL;

public final class IconLoader {
  public static Icon findIcon(String path, Class<?> aClass) {
    URL url = aClass.getResource(path);
    return url == null ? null : new ImageIcon(url);
  }

  public static Icon getIcon(String path) {
    return findIcon(path.startsWith("/") ? path : "/" + path, IconLoader.class);
  }
}
