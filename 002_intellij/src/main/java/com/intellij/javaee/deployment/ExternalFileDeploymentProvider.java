package com.intellij.javaee.deployment;

import com.intellij.openapi.fileChooser.FileTypeDescriptor;
import org.jetbrains.annotations.NotNull;

/**
 * Lets a server deploy files that are not built in the project (e.g. a prepared archive).
 */
public abstract class ExternalFileDeploymentProvider {
  /**
   * Which files the user may choose to deploy.
   */
  @NotNull
  public abstract FileTypeDescriptor createExternalFileChooserDescriptor();
}
