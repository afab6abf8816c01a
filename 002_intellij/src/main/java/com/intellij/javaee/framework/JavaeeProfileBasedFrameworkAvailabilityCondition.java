/*
 * Limits a framework to one Java EE version by reading the version selected for the Java EE group.
 * The framework is available when no version is selected or when the selected one equals the
 * constructor's.
 */
package com.intellij.javaee.framework;

import com.intellij.framework.FrameworkAvailabilityCondition;
import com.intellij.ide.util.frameworkSupport.FrameworkSupportModel;
import com.intellij.ide.util.newProjectWizard.impl.FrameworkSupportModelBase;
import com.intellij.javaee.JavaeeVersion;

import org.jetbrains.annotations.NotNull;

public class JavaeeProfileBasedFrameworkAvailabilityCondition extends FrameworkAvailabilityCondition {
  private final JavaeeVersion myJavaeeVersion;

  public JavaeeProfileBasedFrameworkAvailabilityCondition(final JavaeeVersion javaeeVersion) {
    myJavaeeVersion = javaeeVersion;
  }

  public boolean isAvailableFor(@NotNull final FrameworkSupportModel model) {
    // This assumes the model is a FrameworkSupportModelBase and that the group's selected version
    // is a JavaeeVersion.
    final JavaeeVersion javaeeVersion = (JavaeeVersion)((FrameworkSupportModelBase)model).getSelectedVersion(JavaeeFrameworkGroup.INSTANCE.getId());
    return javaeeVersion == null || myJavaeeVersion.equals(javaeeVersion);
  }

}
