/*
 * Defines a library-based framework type for the connector architecture, built from a fixed id and
 * ConnectorArchitectureLibraryType, with a display name resolved from a bundle.
 */
package com.intellij.javaee.config;

import com.intellij.framework.FrameworkGroup;
import com.intellij.framework.library.LibraryBasedFrameworkType;
import com.intellij.javaee.framework.JavaeeFrameworkGroup;
import com.intellij.javaee.resources.JavaeeExtensionsBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConnectorArchitectureFrameworkType extends LibraryBasedFrameworkType {
  protected ConnectorArchitectureFrameworkType() {
    super("ConnectorArchitecture", ConnectorArchitectureLibraryType.class);
  }

  @NotNull
  @Override
  public String getPresentableName() {
    return JavaeeExtensionsBundle.message("connector.architecture.javaee");
  }

  @Nullable
  @Override
  public FrameworkGroup<?> getParentGroup() {
    // Returns the shared Java EE group instance, the same one every sibling framework type in this
    // package returns.
    return (FrameworkGroup<?>) JavaeeFrameworkGroup.INSTANCE;
  }
}
