/*
 * Registers a downloadable library type for Concurrency Utilities for Java EE, recognized by the
 * managed-task marker class.
 */
package com.intellij.javaee.config;

import com.intellij.framework.library.DownloadableLibraryType;
import com.intellij.javaee.constants.JavaeeExtensionsConstants;
import com.intellij.javaee.resources.JavaeeExtensionsBundle;

import org.jetbrains.annotations.NotNull;

public class ConcurrencyUtilsForJavaeeLibraryType extends DownloadableLibraryType {
  public ConcurrencyUtilsForJavaeeLibraryType() {
    // The bundle message becomes the library category name, which JavaeeFrameworkTypesTest expects
    // to match the framework's presentable name.
    super(JavaeeExtensionsBundle.message("concurrency.utils.for.javaee"), "concurrency-utils-for-javaee");
  }

  @NotNull
  @Override
  protected String[] getDetectionClassNames() {
    return new String[]{JavaeeExtensionsConstants.CONCURRENCY_UTILS_MANAGED_TASK};
  }
}
