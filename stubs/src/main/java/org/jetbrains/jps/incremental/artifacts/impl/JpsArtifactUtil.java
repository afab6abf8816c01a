// Stand-in for the IDE host (build system): artifact helpers.
package org.jetbrains.jps.incremental.artifacts.impl;

import java.util.List;

public class JpsArtifactUtil {
  private static final List<String> ARCHIVE_EXTENSIONS = List.of(".jar", ".war", ".ear", ".rar", ".sar", ".zip");

  /** Whether the name is that of an archive (jar, war, ear, rar, sar, zip). */
  public static boolean isArchiveName(String name) {
    String lower = name.toLowerCase();
    return ARCHIVE_EXTENSIONS.stream().anyMatch(lower::endsWith);
  }
}
