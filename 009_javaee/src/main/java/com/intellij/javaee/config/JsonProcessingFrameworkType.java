/*
 * Defines a library-based framework type for the JSON processing API, tied to
 * JsonProcessingLibraryType and listed under the Java EE framework group.
 */
package com.intellij.javaee.config;

import com.intellij.framework.FrameworkGroup;
import com.intellij.framework.library.LibraryBasedFrameworkType;
import com.intellij.javaee.framework.JavaeeFrameworkGroup;
import com.intellij.javaee.resources.JavaeeExtensionsBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsonProcessingFrameworkType extends LibraryBasedFrameworkType {
  protected JsonProcessingFrameworkType() {
    super("JsonProcessing", JsonProcessingLibraryType.class);
  }

  @NotNull
  @Override
  public String getPresentableName() {
    // The key names the JSON processing API entry in the extensions bundle, so renaming it means
    // renaming the matching bundle entry.
    return JavaeeExtensionsBundle.message("json.processing.api.javaee");
  }

  @Nullable
  @Override
  public FrameworkGroup<?> getParentGroup() {
    return (FrameworkGroup<?>) JavaeeFrameworkGroup.INSTANCE;
  }
}
