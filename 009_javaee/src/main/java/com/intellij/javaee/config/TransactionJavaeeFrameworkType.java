/*
 * Defines a library-based framework type for the transaction API, built on
 * TransactionJavaeeLibraryType with a localized name and the Java EE framework group as parent.
 */
package com.intellij.javaee.config;

import com.intellij.framework.FrameworkGroup;
import com.intellij.framework.library.LibraryBasedFrameworkType;
import com.intellij.javaee.framework.JavaeeFrameworkGroup;
import com.intellij.javaee.resources.JavaeeExtensionsBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TransactionJavaeeFrameworkType extends LibraryBasedFrameworkType {
  protected TransactionJavaeeFrameworkType() {
    super("TransactionJavaee", TransactionJavaeeLibraryType.class);
  }

  @NotNull
  @Override
  public String getPresentableName() {
    return JavaeeExtensionsBundle.message("transaction.api.javaee");
  }

  @Nullable
  @Override
  public FrameworkGroup<?> getParentGroup() {
    // Although the return type is nullable, this override always returns the shared Java EE group
    // instance.
    return (FrameworkGroup<?>) JavaeeFrameworkGroup.INSTANCE;
  }
}
