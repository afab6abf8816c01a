package com.intellij.javaee.framework;

import com.intellij.framework.FrameworkGroup;
import com.intellij.javaee.JavaeeVersion;
import com.intellij.javaee.resources.JavaeeExtensionsBundle;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The Java EE group of the framework tree; the Java EE framework types sit under it, and the version
 * chosen for the group is the Java EE version of the new module.
 */
public final class JavaeeFrameworkGroup extends FrameworkGroup<JavaeeVersion> {
  public static final JavaeeFrameworkGroup INSTANCE = new JavaeeFrameworkGroup();

  private JavaeeFrameworkGroup() {
    super("javaee");
  }

  @NotNull
  @Override
  public String getPresentableName() {
    return JavaeeExtensionsBundle.message("javaee.framework.group");
  }

  @NotNull
  @Override
  public List<JavaeeVersion> getGroupVersions() {
    return Arrays.asList(JavaeeVersion.values());
  }
}
