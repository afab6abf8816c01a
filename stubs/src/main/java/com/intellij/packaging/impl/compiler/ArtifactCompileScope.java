// Stand-in for the IDE host: a build of artifacts (with the modules they hold).
package com.intellij.packaging.impl.compiler;

import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ArtifactCompileScope extends com.intellij.openapi.util.UserDataHolderBase implements CompileScope {
  private final CompileScope myBaseScope;
  private final List<Artifact> myArtifacts;

  private ArtifactCompileScope(CompileScope baseScope, Collection<? extends Artifact> artifacts) {
    myBaseScope = baseScope;
    myArtifacts = new ArrayList<>(artifacts);
  }

  public static CompileScope createScopeWithArtifacts(CompileScope baseScope, Collection<? extends Artifact> artifacts, boolean forceArtifactBuild) {
    // forceArtifactBuild is ignored here, while the IDE marks the scope so the artifacts are built
    // even if up to date.
    return new ArtifactCompileScope(baseScope, artifacts);
  }

  /** The artifacts the scope builds. */
  public static Artifact[] getArtifacts(CompileScope scope) {
    return scope instanceof ArtifactCompileScope ? ((ArtifactCompileScope)scope).myArtifacts.toArray(new Artifact[0]) : new Artifact[0];
  }

  /** The artifacts the scope builds (those they include are in the artifacts' own layouts). */
  public static java.util.Set<Artifact> getArtifactsToBuild(Project project, CompileScope scope, boolean addIncludedArtifactsWithOutputPathsOnly) {
    return new java.util.LinkedHashSet<>(java.util.Arrays.asList(getArtifacts(scope)));
  }

  public static CompileScope createArtifactsScope(Project project, Collection<? extends Artifact> artifacts) {
    // With no base scope this scope affects no modules, while the IDE's covers the modules in the
    // artifacts' layouts.
    return new ArtifactCompileScope(null, artifacts);
  }

  @Override
  public Module[] getAffectedModules() {
    return myBaseScope != null ? myBaseScope.getAffectedModules() : new Module[0];
  }
}
