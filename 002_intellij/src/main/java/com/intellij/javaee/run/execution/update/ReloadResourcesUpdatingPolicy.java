/*
 * Updates a running server with changed resources without compiling Java sources. runUpdate builds
 * a compile scope over the modules included in the deployed artifacts and a filter that accepts
 * only the artifacts and resource compilers. It then calls updateOpenedFilesAndStartCompilation,
 * whose callback starts the compilation with an UpdateResourceOnServerListener. When compilation
 * finishes, that listener takes the paths the artifacts compiler wrote and passes them to the
 * server instance. createCompilerFilter and createCompileScope are package-visible, and the
 * listener is also used by ReloadClassesAndResourcesUpdatingPolicy.
 */
package com.intellij.javaee.run.execution.update;

import com.intellij.compiler.impl.CompileScopeUtil;
import com.intellij.compiler.impl.ModuleCompileScope;
import com.intellij.compiler.impl.resourceCompiler.ResourceCompiler;
import com.intellij.execution.Executor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.serverInstances.DefaultServerInstance;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.compiler.CompileStatusNotification;
import com.intellij.openapi.compiler.CompilerFilter;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.packaging.impl.compiler.ArtifactCompileScope;
import com.intellij.packaging.impl.compiler.ArtifactsCompiler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.jps.api.CmdlineProtoUtil;
import org.jetbrains.jps.api.CmdlineRemoteProto;
import org.jetbrains.jps.builders.java.ResourcesTargetType;

public class ReloadResourcesUpdatingPolicy extends UpdatingPolicy {
  @NonNls private static final String ID = "update-resources"; 

  public static UpdatingPolicy getInstance() {
    return UpdatingRunningApplicationUtil.findPolicy(ID);
  }

  public ReloadResourcesUpdatingPolicy() {
    super(ID);
  }

  public String getDescription() {
    return J2EEBundle.message("updating.policy.update.resources");
  }

  @Override
  public boolean isAvailableOnFrameDeactivation() {
    return true;
  }

  @Override
  public boolean isAvailableForConfiguration(@NotNull CommonModel model) {
    return UpdatingRunningApplicationUtil.isResourcesReloadingSupported(model);
  }

  public void runUpdate(@NotNull final Project project, @Nullable Executor executor, @NotNull final J2EEServerInstance serverInstance, @NotNull ProcessHandler processHandler, final boolean onFrameDeactivation) {
    final List<Artifact> artifacts = serverInstance.getCommonModel().getDeployedArtifacts();
    // Scope and filter are computed now, from the artifact list at call time, and captured by the
    // callback below.
    final CompileScope scope = createCompileScope(project, artifacts);
    final CompilerFilter filter = createCompilerFilter();
    UpdatingRunningApplicationUtil.updateOpenedFilesAndStartCompilation(project, artifacts, new Runnable() {
      public void run() {
        UpdatingRunningApplicationUtil.startCompilation(project, scope, new UpdateResourceOnServerListener(serverInstance), filter, onFrameDeactivation);
      }
    });
  }

  static CompilerFilter createCompilerFilter() {
    return new CompilerFilter() {
      public boolean acceptCompiler(com.intellij.openapi.compiler.Compiler compiler) {
        // All other compilers, the Java compiler among them, are rejected, so this update only
        // copies resources and rebuilds artifacts.
        return compiler instanceof ArtifactsCompiler || compiler instanceof ResourceCompiler;
      }
    };
  }

  static CompileScope createCompileScope(final Project project, final List<Artifact> artifacts) {
    // Module names are gathered separately because the external build scopes below are keyed by
    // name; an empty artifact list gives an empty module set and an empty name list.
    final Set<Module> modules = ArtifactUtil.getModulesIncludedInArtifacts(artifacts, project);
    final List<String> moduleNames = new ArrayList<String>();
    for (Module module : modules) {
      moduleNames.add(module.getName());
    }
    final ModuleCompileScope moduleCompileScope = new ModuleCompileScope(project, modules.toArray(new Module[modules.size()]), true);
    final CompileScope filteredScope = new FilteredByFileTypeCompileScope(moduleCompileScope, StdFileTypes.JAVA);
    // The deployed artifacts are added on top of the module scope filtered on the Java file type.
    final CompileScope scope = ArtifactCompileScope.createScopeWithArtifacts(filteredScope, artifacts, true);
    // the external build only processes production and test resources of the included modules
    final CmdlineRemoteProto.Message.ControllerMessage.ParametersMessage.TargetTypeBuildScope[] resourceScopes = {
      CmdlineProtoUtil.createTargetsScope(ResourcesTargetType.PRODUCTION.getTypeId(), moduleNames, false),
      CmdlineProtoUtil.createTargetsScope(ResourcesTargetType.TEST.getTypeId(), moduleNames, false)
    };
    // Attaches the production and test resource target scopes, limited to the collected module
    // names, as the scope the external build works from.
    CompileScopeUtil.setBaseScopeForExternalBuild(scope, Arrays.asList(resourceScopes));
    return scope;
  }

  /**
   * Completion callback shared by both reload policies; it keeps the server instance it was
   * created for.
   */
  public static class UpdateResourceOnServerListener implements CompileStatusNotification {
    private final J2EEServerInstance myServerInstance;

    public UpdateResourceOnServerListener(J2EEServerInstance serverInstance) {
      myServerInstance = serverInstance;
    }

    public void finished(boolean aborted, int errors, int warnings, CompileContext compileContext) {
      // Aborted, error and warning arguments are not checked, so any written paths are sent even
      // after a failed build; null paths or a server instance that is not a DefaultServerInstance
      // mean nothing is sent.
      final Set<String> writtenPaths = ArtifactsCompiler.getWrittenPaths(compileContext);
      if (writtenPaths != null && myServerInstance instanceof DefaultServerInstance) {
        ((DefaultServerInstance) myServerInstance).updateChangedFiles(writtenPaths);
      }
    }
  }
}
