/*
 * Converts between a Jetty module's name and its path under the home's modules folder, and offers
 * a file chooser filter for module files.
 */
package com.intellij.javaee.oss.jetty;

import com.intellij.openapi.fileChooser.FileTypeDescriptor;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;

import org.jetbrains.annotations.NonNls;

public final class JettyUtil {
  @NonNls private static final String MODULES_FOLDER = "modules";
  @NonNls private static final String MODULE_EXTENSION = "mod";

  public static final FileTypeDescriptor MODULE_FILE_DESCRIPTOR = new FileTypeDescriptor("Select Jetty Module", MODULE_EXTENSION);

  private JettyUtil() {
  }

  /**
   * "modules/jmx.mod" gives "jmx".
   */
  public static String getModuleNameFromPath(String modulePath) {
    // Only the last path segment counts, and only the text after its last dot is dropped, so
    // "a/b.x.mod" gives "b.x".
    return FileUtil.getNameWithoutExtension(new File(modulePath).getName());
  }

  /**
   * "jmx" gives "modules/jmx.mod".
   */
  public static String getModuleRelativePath(String moduleName) {
    // Always joins with '/', whatever the platform separator.
    return MODULES_FOLDER + "/" + moduleName + "." + MODULE_EXTENSION;
  }
}
