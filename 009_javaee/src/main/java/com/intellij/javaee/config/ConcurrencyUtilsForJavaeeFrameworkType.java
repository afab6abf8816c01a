/*
 * Describes a library-based framework type for concurrency utilities. It pairs a fixed id with
 * ConcurrencyUtilsForJavaeeLibraryType and places the type under the Java EE framework group.
 */
package com.intellij.javaee.config;

import com.intellij.framework.FrameworkGroup;
import com.intellij.framework.library.LibraryBasedFrameworkType;
import com.intellij.javaee.framework.JavaeeFrameworkGroup;
import com.intellij.javaee.resources.JavaeeExtensionsBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConcurrencyUtilsForJavaeeFrameworkType extends LibraryBasedFrameworkType {

  protected ConcurrencyUtilsForJavaeeFrameworkType() {
    super("ConcurrencyUtilsForJavaee", ConcurrencyUtilsForJavaeeLibraryType.class);
  }

  @NotNull
  @Override
  public String getPresentableName() {
    // The display name is looked up from the extensions message bundle rather than hard-coded.
    return JavaeeExtensionsBundle.message("concurrency.utils.for.javaee");
  }

  @Nullable
  @Override
  public FrameworkGroup<?> getParentGroup() {
    return (FrameworkGroup<?>) JavaeeFrameworkGroup.INSTANCE;
  }
}
