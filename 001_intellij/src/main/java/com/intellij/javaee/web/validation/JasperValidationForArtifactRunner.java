package com.intellij.javaee.web.validation;

import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.rt.jasper2.Jasper2Runner;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs {@link Jasper2Runner} in a JVM of the project JDK, on the class path the preparation task stored in the compile
 * scope, over an artifact's exploded output, and reports each JSP's errors as build errors on the JSP.
 */
public class JasperValidationForArtifactRunner {
  private final Project myProject;
  private final Artifact myArtifact;

  public JasperValidationForArtifactRunner(Project project, Artifact artifact) {
    myProject = project;
    myArtifact = artifact;
  }

  /** The files that were validated; null when the validation could not run. */
  public List<VirtualFile> validate(CompileContext context, List<JasperValidatorItem> items, File explodedDir) {
    String classPath = context.getCompileScope().getUserData(JasperValidationPreparationTask.JASPER_CLASSPATH_KEY);
    Sdk jdk = ProjectRootManager.getInstance(myProject).getProjectSdk();
    // Without a class path the preparation task has already reported why.
    if (classPath == null || jdk == null || items.isEmpty()) return null;

    List<String> command = new ArrayList<>(List.of(new File(jdk.getHomePath(), "bin/java").getPath(), "-cp", classPath,
                                                   Jasper2Runner.class.getName(), explodedDir.getAbsolutePath()));
    Map<String, JasperValidatorItem> path2Item = new HashMap<>();
    for (JasperValidatorItem item : items) {
      command.add(item.getPathFromRoot());
      path2Item.put(item.getPathFromRoot(), item);
    }
    List<VirtualFile> validated = new ArrayList<>();
    try {
      Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
        String line;
        while ((line = reader.readLine()) != null) {
          String[] parts = line.split("\t", 4);
          JasperValidatorItem item = parts.length > 1 ? path2Item.get(parts[1]) : null;
          if (item == null) continue;
          if (parts[0].equals(Jasper2Runner.ERROR) && parts.length == 4) {
            context.addMessage(CompilerMessageCategory.ERROR, parts[3], item.getJspFile().getUrl(), Integer.parseInt(parts[2]), -1);
          }
          validated.add(item.getJspFile());
        }
      }
      process.waitFor();
    }
    catch (IOException e) {
      context.addMessage(CompilerMessageCategory.ERROR, "Cannot run JSP validation of " + myArtifact.getName() + ": " + e.getMessage(), null, -1, -1);
      return null;
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return null;
    }
    return validated;
  }
}
