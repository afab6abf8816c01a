package com.intellij.javaee.make;

import com.intellij.ide.FrameStateManager;
import com.intellij.javaee.web.validation.JasperArtifactValidator;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.project.Project;

/**
 * The Java EE parts of a project's builds (a project service): the validation of the Java EE artifacts' output.
 */
public class J2EECompilerManager {
  private final Project myProject;

  public J2EECompilerManager(Project project) {
    myProject = project;
  }

  public static J2EECompilerManager getInstance(Project project) {
    return project.getService(J2EECompilerManager.class);
  }

  /** Registers the JSP validation of exploded WARs with the project's builds. */
  public void setValidator(CompilerManager compilerManager, FrameStateManager frameStateManager) {
    compilerManager.addCompiler(JasperArtifactValidator.getInstance(myProject));
  }
}
