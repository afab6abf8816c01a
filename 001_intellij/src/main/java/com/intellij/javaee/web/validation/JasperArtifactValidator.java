package com.intellij.javaee.web.validation;

import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.compiler.Validator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.util.ArrayList;
import java.util.List;

/**
 * The JSP validation of exploded WAR artifacts (a project service): a build step whose runs are
 * {@link JasperArtifactValidatorInstance}s. A compile scope may force the validation whatever the
 * settings say. In unit-test mode it records the files it has worked on.
 */
public class JasperArtifactValidator implements Validator {
  private static final Key<Boolean> FORCE_VALIDATION_KEY = Key.create("JASPER.FORCE_VALIDATION");
  private final List<String> myFileNamesWithComputedDependency = new ArrayList<>();
  private final List<String> myValidatedPaths = new ArrayList<>();

  public static JasperArtifactValidator getInstance(Project project) {
    return project.getService(JasperArtifactValidator.class);
  }

  public static boolean isForceValidation(CompileScope scope) {
    return Boolean.TRUE.equals(scope.getUserData(FORCE_VALIDATION_KEY));
  }

  public static boolean shouldRunValidation(CompileScope scope) {
    return isForceValidation(scope);
  }

  public JasperArtifactValidatorInstance createInstance(CompileContext context) {
    return new JasperArtifactValidatorInstance(this, context);
  }

  @Override
  public String getDescription() {
    return "JSP validation";
  }

  public void addFileNameWithComputedDependency(String fileName) {
    myFileNamesWithComputedDependency.add(fileName);
  }

  public void addValidatedPath(String path) {
    myValidatedPaths.add(path);
  }
}
