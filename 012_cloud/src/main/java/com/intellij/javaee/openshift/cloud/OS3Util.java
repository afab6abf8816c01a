package com.intellij.javaee.openshift.cloud;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;

public final class OS3Util {
  private OS3Util() {
  }

  /** The file's path from the project's folder, or its whole path for a file outside it. */
  public static String getRelativeToProjectPath(Project project, File file) {
    String relative = FileUtil.getRelativePath(project.getBasePath(), file.getPath(), File.separatorChar);
    return relative == null || relative.startsWith("..") ? file.getPath() : relative;
  }
}
