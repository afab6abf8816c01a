package com.intellij.javaee.deployment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import java.io.File;

/**
 * Something a run configuration deploys: an artifact, a module or an external file. Sources are equal when they
 * stand for the same target, so a deployment list holds each at most once.
 */
public interface DeploymentSource {
  @NotNull
  String getPresentableName();

  @Nullable
  Icon getIcon();

  /**
   * The file or folder that is deployed; null when there is none (yet).
   */
  @Nullable
  File getFile();
}
