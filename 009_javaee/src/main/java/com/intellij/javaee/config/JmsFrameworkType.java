/*
 * Defines a library-based framework type for JMS that links to JmsLibraryType, takes its display
 * name from a message bundle and belongs to the Java EE framework group.
 */
package com.intellij.javaee.config;

import com.intellij.framework.FrameworkGroup;
import com.intellij.framework.library.LibraryBasedFrameworkType;
import com.intellij.javaee.framework.JavaeeFrameworkGroup;
import com.intellij.javaee.resources.JavaeeExtensionsBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JmsFrameworkType extends LibraryBasedFrameworkType {
  /**
   * The constructor is protected, so instances come only from subclasses or code in this package.
   */
  protected JmsFrameworkType() {
    super("JMS", JmsLibraryType.class);
  }

  @NotNull
  @Override
  public String getPresentableName() {
    return JavaeeExtensionsBundle.message("jms.javaee");
  }

  @Nullable
  @Override
  public FrameworkGroup<?> getParentGroup() {
    return (FrameworkGroup<?>) JavaeeFrameworkGroup.INSTANCE;
  }
}
