// Stand-in for the IDE host: reads version attributes from a jar's manifest.
package com.intellij.openapi.roots.libraries;

import java.io.File;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public final class JarVersionDetectionUtil {
  private JarVersionDetectionUtil() {
  }

  /** The manifest's Implementation-Version; null when there is none. */
  public static String getImplementationVersion(File jar) throws IOException {
    return getMainAttribute(jar, Attributes.Name.IMPLEMENTATION_VERSION.toString());
  }

  /** The manifest's Bundle-Version; null when there is none. */
  public static String getBundleVersion(File jar) throws IOException {
    return getMainAttribute(jar, "Bundle-Version");
  }

  private static String getMainAttribute(File jar, String name) throws IOException {
    try (JarFile jarFile = new JarFile(jar)) {
      Manifest manifest = jarFile.getManifest();
      return manifest == null ? null : manifest.getMainAttributes().getValue(name);
    }
  }
}
