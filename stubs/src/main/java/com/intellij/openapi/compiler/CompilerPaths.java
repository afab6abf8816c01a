// Stand-in for the IDE host: where the compiler keeps the project's generated data.
package com.intellij.openapi.compiler;

import com.intellij.openapi.project.Project;

import java.io.File;

public class CompilerPaths {
  public static File getGeneratedDataDirectory(Project project) {
    return new File(project.getBasePath(), "out/generated");
  }
}
