// Stand-in for the IDE host: the project's validation settings; validation is on (the host's default) and no file is
// excluded from it.
package com.intellij.compiler.options;

import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.Validator;
import com.intellij.openapi.compiler.options.ExcludesConfiguration;
import com.intellij.openapi.project.Project;

public final class ValidationConfiguration {
  private ValidationConfiguration() {
  }

  public static boolean shouldValidate(Validator validator, Project project) {
    return true;
  }

  public static boolean shouldValidate(Validator validator, CompileContext context) {
    return shouldValidate(validator, context.getProject());
  }

  public static ExcludesConfiguration getExcludedEntriesConfiguration(Project project) {
    return new ExcludesConfiguration();
  }
}
