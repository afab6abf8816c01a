// Stand-in for the IDE host: the build step writing artifact outputs. It is not run here, so a build has written
// no output paths.
package com.intellij.packaging.impl.compiler;

import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.Compiler;

import java.util.Set;

public class ArtifactsCompiler implements Compiler {
  @Override
  public String getDescription() {
    return "Artifacts compiler";
  }

  /** The artifacts the step changed in the build; null (all of them) as it did not run. */
  public static Set<com.intellij.packaging.artifacts.Artifact> getChangedArtifacts(CompileContext context) {
    return null;
  }

  /** The output paths the step wrote in the build; null when it did not run. */
  public static Set<String> getWrittenPaths(CompileContext context) {
    return null;
  }
}
