/*
 * Groups static helpers for updating an application that is already running: choosing among a
 * fixed set of update policies, compiling changes, and hot swapping classes into a debugged
 * process. Policies are built once, then filtered by executor, by configuration and by whether
 * frame deactivation triggered the update. The filtered list also fills a policy combobox. The
 * compile helpers build an artifact scope and funnel into one make call, and makeAndHotSwap adds a
 * notification that reloads changed classes in the debugger session. When out-of-process building
 * is on, updateOpenedFilesAndStartCompilation hands the changed files and the compile action to
 * PackageFileWorker.
 */
package com.intellij.javaee.run.execution.update;

import com.intellij.compiler.CompilerWorkspaceConfiguration;
import com.intellij.compiler.impl.CompileDriver;
import com.intellij.compiler.server.BuildManager;
import com.intellij.debugger.DebuggerManagerEx;
import com.intellij.debugger.engine.DebugProcess;
import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.debugger.ui.HotSwapUI;
import com.intellij.execution.Executor;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.javaee.deployment.DeploymentProvider;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.run.configuration.DeploysArtifactsOnStartupOnly;
import com.intellij.javaee.run.configuration.ServerModel;
import com.intellij.javaee.run.execution.J2EEProcess;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.compiler.CompileStatusNotification;
import com.intellij.openapi.compiler.CompilerFilter;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.impl.compiler.ArtifactCompileScope;
import com.intellij.packaging.impl.compiler.ArtifactsCompiler;
import com.intellij.packaging.impl.ui.actions.PackageFileWorker;
import com.intellij.ui.ListCellRendererWrapper;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.UIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UpdatingRunningApplicationUtil {
  private static final Logger LOG = Logger.getInstance(UpdatingRunningApplicationUtil.class);
  /**
   * Created on the first getPolicies call and reused afterward. Its element order sets the order
   * of every policy list and combobox built here.
   */
  private static UpdatingPolicy[] ourPolicies;

  private UpdatingRunningApplicationUtil() {
  }

  /**
   * Does a linear search over getPolicies and returns the first policy whose id equals the
   * argument. A null id or an id with no match yields null.
   */
  @Nullable
  public static UpdatingPolicy findPolicy(@Nullable @NonNls String id) {
    if (id == null) return null;

    for (UpdatingPolicy policy : getPolicies()) {
      if (id.equals(policy.getId())) {
        return policy;
      }
    }

    return null;
  }

  public static Collection<? extends UpdatingPolicy> getPolicies() {
    // The array is built lazily, so nothing is instantiated until a policy is first asked for.
    if (ourPolicies == null) {
      ourPolicies = new UpdatingPolicy[]{
        new HotSwapClassesUpdatingPolicy(),
        new ReloadResourcesUpdatingPolicy(),
        new ReloadClassesAndResourcesUpdatingPolicy(), new RedeployArtifactsUpdatingPolicy(),
        new RestartServerUpdatingPolicy()
      };
    }

    // Returns a fixed-size list view over the shared array, so callers cannot add or remove
    // policies through it.
    return Arrays.asList(ourPolicies);
  }

  /**
   * Returns a new list holding the policies that pass every filter, in getPolicies order. A null
   * executor skips the executor check entirely.
   */
  public static Collection<? extends UpdatingPolicy> getAvailablePolicies(@Nullable Executor executor,
                                                                          @NotNull CommonModel commonModel,
                                                                          boolean onFrameDeactivation) {
    if (commonModel == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter of %s.%s must not be null", "1", "com/intellij/javaee/run/execution/update/UpdatingRunningApplicationUtil", "getAvailablePolicies"));
    }
    final List<UpdatingPolicy> result = new ArrayList<UpdatingPolicy>();

    for (final UpdatingPolicy policy : getPolicies()) {
      // A policy is dropped if any single check fails. For example, with onFrameDeactivation true,
      // a policy whose isAvailableOnFrameDeactivation is false is excluded even if it suits the
      // executor and the configuration.
      if ((executor != null && !policy.isAvailableForExecutor(executor)) ||
          !policy.isAvailableForConfiguration(commonModel)
          || onFrameDeactivation && !policy.isAvailableOnFrameDeactivation()) {
        continue;
      }

      result.add(policy);
    }

    return result;
  }

  /**
   * Compiles classes for the given artifacts' scope without running the artifacts compiler,
   * because buildArtifacts is passed as false.
   */
  public static void makeClasses(@NotNull Project project, @NotNull List<Artifact> artifacts, @Nullable CompileStatusNotification listener, boolean onFrameDeactivation) {
    if (project == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter of %s.%s must not be null", "0", "com/intellij/javaee/run/execution/update/UpdatingRunningApplicationUtil", "makeClasses"));
    }
    if (artifacts == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter of %s.%s must not be null", "1", "com/intellij/javaee/run/execution/update/UpdatingRunningApplicationUtil", "makeClasses"));
    }
    CompileScope scope = ArtifactCompileScope.createArtifactsScope(project, artifacts);
    startCompilation(project, scope, false, listener, onFrameDeactivation);
  }

  /**
   * Turns the buildArtifacts flag into a compiler filter. A null filter lets every compiler run,
   * so artifacts are built too.
   */
  public static void startCompilation(@NotNull Project project, @NotNull CompileScope compileScope, boolean buildArtifacts,
                                      @Nullable CompileStatusNotification listener, boolean onFrameDeactivation) {
    if (project == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter of %s.%s must not be null", "0", "com/intellij/javaee/run/execution/update/UpdatingRunningApplicationUtil", "startCompilation"));
    }
    if (compileScope == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter of %s.%s must not be null", "1", "com/intellij/javaee/run/execution/update/UpdatingRunningApplicationUtil", "startCompilation"));
    }
    // without artifact building, skip the artifacts compiler
    CompilerFilter filter = buildArtifacts ? null : new CompilerFilter() {
      @Override
      public boolean acceptCompiler(com.intellij.openapi.compiler.Compiler compiler) {
        return !(compiler instanceof ArtifactsCompiler);
      }
    };
    startCompilation(project, compileScope, listener, filter, onFrameDeactivation);
  }  

  /**
   * Every compile path here ends in this method. The make runs asynchronously through
   * CompilerManager, and the listener, if present, is told the outcome when it finishes.
   */
  public static void startCompilation(@NotNull Project project, @NotNull CompileScope compileScope,
                                      @Nullable final CompileStatusNotification listener,
                                      CompilerFilter compilerFilter, boolean onFrameDeactivation) {
    if (project == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter of %s.%s must not be null", "0", "com/intellij/javaee/run/execution/update/UpdatingRunningApplicationUtil", "startCompilation"));
    }
    if (compileScope == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter of %s.%s must not be null", "1", "com/intellij/javaee/run/execution/update/UpdatingRunningApplicationUtil", "startCompilation"));
    }
    HotSwapUI hotSwapUI = HotSwapUI.getInstance(project);
    // Runs before every make started here. makeAndHotSwap's notification then calls
    // reloadChangedClasses itself once the build finishes.
    hotSwapUI.dontPerformHotswapAfterThisCompilation();
    if (onFrameDeactivation) {
      // Only builds triggered by frame deactivation mark the scope as started automatically. Other
      // builds leave the scope unmarked.
      CompileDriver.setCompilationStartedAutomatically(compileScope);
    }
    CompilerManager compilerManager = CompilerManager.getInstance(project);
    compilerManager.make(compileScope, compilerFilter,
                         new CompileStatusNotification() {
                           @Override
                           public void finished(boolean aborted, int errors, int warnings, CompileContext compileContext) {
                             // The caller's listener fires after every build, including aborted or
                             // failed ones; it receives the abort flag and error count.
                             if (listener != null) {
                               listener.finished(aborted, errors, warnings, compileContext);
                             }
                           }
                         });
  }

  /**
   * Same scope as makeClasses, but with buildArtifacts true, so the artifacts compiler also runs
   * and resources reach the artifact output.
   */
  public static void makeClassesAndResources(Project project, List<Artifact> artifacts, CompileStatusNotification listener, boolean onFrameDeactivation) {
    CompileScope scope = ArtifactCompileScope.createArtifactsScope(project, artifacts);
    startCompilation(project, scope, true, listener, onFrameDeactivation);
  }

  /**
   * The model must be a CommonStrategy, or the cast throws ClassCastException.
   */
  public static boolean isResourcesReloadingSupported(CommonModel commonModel) {
    final CommonStrategy strategy = (CommonStrategy)commonModel;
    final DeploymentProvider deploymentProvider = strategy.getDeploymentProvider();
    // With no deployment provider, the answer comes from the server model, and only if it
    // implements DeploysArtifactsOnStartupOnly. Any other server model yields false.
    if (deploymentProvider == null) {
      final ServerModel serverModel = strategy.getServerModel();
      if (serverModel instanceof DeploysArtifactsOnStartupOnly) {
        return ((DeploysArtifactsOnStartupOnly)serverModel).isResourcesReloadingSupported();
      }
      return false;
    }

    List<Artifact> deployedArtifacts = strategy.getDeployedArtifacts();
    // Having no deployed artifacts counts as unsupported rather than vacuously supported.
    if (deployedArtifacts.isEmpty()) return false;

    // Every artifact type must be supported. With two artifacts where the provider accepts the
    // first type but not the second, the loop returns false at the second.
    for (Artifact artifact : deployedArtifacts) {
      if (!deploymentProvider.isResourcesReloadingSupported(commonModel, artifact.getArtifactType())) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns true only when the handler has a debug process with a live session. In that case a
   * make is started whose completion reloads changed classes. Otherwise nothing is compiled and
   * false is returned.
   */
  public static boolean makeAndHotSwap(final Project project, final List<Artifact> artifacts, ProcessHandler processHandler, @Nullable final CompileStatusNotification listener,
                                       final boolean makeClassesOnly, boolean onFrameDeactivation) {
    final DebuggerManagerEx debuggerManager = DebuggerManagerEx.getInstanceEx(project);
    final DebugProcess process = debuggerManager.getDebugProcess(processHandler);
    if (process != null) {
      final DebuggerSession session = debuggerManager.getSession(process);
      if (session != null) {
        final CompileStatusNotification notification = new CompileStatusNotification() {
          @Override
          public void finished(final boolean aborted, int errors, int warnings, CompileContext compileContext) {
            // The reload runs after every finished build, including aborted or failing ones.
            HotSwapUI.getInstance(project).reloadChangedClasses(session, false);
            // Unlike startCompilation's forwarding, the caller's listener here is only told about
            // builds that were not aborted and had zero errors.
            if (listener != null && !aborted && errors == 0) {
              listener.finished(aborted, errors, warnings, compileContext);
            }
          }
        };

        // makeClassesOnly picks between building classes alone and also building artifacts.
        if (makeClassesOnly) {
          makeClasses(project, artifacts, notification, onFrameDeactivation);
        }
        else {
          makeClassesAndResources(project, artifacts, notification, onFrameDeactivation);
        }

        return true;
      }
    }

    return false;
  }

  /**
   * The renderer shows a null item as "Do nothing" and otherwise shows the policy description with
   * its mnemonic marker removed. The items themselves are filled in by updatePolicyCombobox.
   */
  public static void setupPolicyCombobox(final JComboBox combobox, final CommonStrategy config, boolean onFrameDeactivation) {
    combobox.setRenderer(new ListCellRendererWrapper<UpdatingPolicy>() {
      @Override
      public void customize(JList list, UpdatingPolicy value, int index, boolean selected, boolean hasFocus) {
        if (value == null) {
          setText("Do nothing");
        } else {
          setText(UIUtil.removeMnemonic(value.getDescription()));
        } 
      }
    });
    updatePolicyCombobox(combobox, config, onFrameDeactivation);
  }

  /**
   * The process object must also be a ProcessHandler, because it is cast to one here.
   */
  public static Executor getExecutor(J2EEProcess process) {
    return getExecutor(process.getCommonStrategy().getProject(), (ProcessHandler)process);
  }
  /**
   * Picks the debug executor when the handler is attached to a debugger session. Otherwise it
   * picks the default run executor.
   */
  @NotNull
  public static Executor getExecutor(Project project, ProcessHandler processHandler) {
    final DebuggerManagerEx debuggerManager = DebuggerManagerEx.getInstanceEx(project);
    final DebugProcess debugProcess = debuggerManager.getDebugProcess(processHandler);
    // Both a debug process and a session are required. A debug process without a session falls
    // through to the run executor.
    if (debugProcess != null) {
      final DebuggerSession debuggerSession = debuggerManager.getSession(debugProcess);
      if (debuggerSession != null) {
        final Executor debugExecutorInstance = DefaultDebugExecutor.getDebugExecutorInstance();
        if (debugExecutorInstance == null) {
          throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", "com/intellij/javaee/run/execution/update/UpdatingRunningApplicationUtil", "getExecutor"));
        }
        return debugExecutorInstance;
      }
    }

    final Executor runExecutorInstance = DefaultRunExecutor.getRunExecutorInstance();
    if (runExecutorInstance == null) {
      throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", "com/intellij/javaee/run/execution/update/UpdatingRunningApplicationUtil", "getExecutor"));
    }
    return runExecutorInstance;
  }

  /**
   * Rebuilds the item list while trying to keep the user's choice. The returned flag reflects only
   * real policies, so a combobox holding just the "Do nothing" entry returns false.
   */
  public static boolean updatePolicyCombobox(JComboBox combobox, CommonModel model, boolean onFrameDeactivation) {
    // Captured before removeAllItems, so the selection can be restored after the list is refilled.
    final Object oldSelection = combobox.getSelectedItem();
    combobox.removeAllItems();
    if (onFrameDeactivation) {
      // null entry is rendered as "Do nothing"
      combobox.addItem(null);
    }

    final Collection<? extends UpdatingPolicy> policies = getAvailablePolicies(null, model, onFrameDeactivation);
    for (UpdatingPolicy policy : policies) {
      combobox.addItem(policy);
    }

    combobox.setSelectedItem(oldSelection);
    // When nothing is selected afterward, the first item is chosen. In frame-deactivation mode
    // that first item is the null "Do nothing" entry.
    if (combobox.getSelectedItem() == null && combobox.getItemCount() > 0) {
      combobox.setSelectedIndex(0);
    }

    return !policies.isEmpty();
  }

  /**
   * The compile action always runs on the in-process path and whenever no files are found.
   * Otherwise it goes to PackageFileWorker together with the files and the affected artifacts.
   */
  public static void updateOpenedFilesAndStartCompilation(@NotNull Project project, List<Artifact> affectedArtifacts, @NotNull Runnable compileAction) {
    if (project == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter of %s.%s must not be null", "0", "com/intellij/javaee/run/execution/update/UpdatingRunningApplicationUtil", "updateOpenedFilesAndStartCompilation"));
    }
    if (compileAction == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter of %s.%s must not be null", "2", "com/intellij/javaee/run/execution/update/UpdatingRunningApplicationUtil", "updateOpenedFilesAndStartCompilation"));
    }
    final CompilerWorkspaceConfiguration conf = CompilerWorkspaceConfiguration.getInstance(project);
    // With in-process builds, no quick file update is attempted and compilation starts directly.
    if (!conf.useOutOfProcessBuild()) {
      compileAction.run();
    }
    else {
      LOG.debug("Quick in-process updating of resource files started");
      // Unsaved editor contents are written to disk first, so the changed-file list and packaging
      // see the current text.
      FileDocumentManager.getInstance().saveAllDocuments(); 

      final List<String> paths = BuildManager.getInstance().getFilesChangedSinceLastCompilation(project);
      final List<VirtualFile> files;
      // A null result from BuildManager means no changed-file list is available. In that case the
      // files currently selected in editors are used instead.
      if (paths != null) {
        files = new ArrayList<VirtualFile>();
        final LocalFileSystem fs = LocalFileSystem.getInstance();
        for (String path : paths) {
          // Paths that LocalFileSystem cannot resolve are skipped, so the resulting list may be
          // shorter than paths.
          ContainerUtil.addIfNotNull(files, fs.findFileByPath(path));
        }
        logFiles(files, "changed since last compilation");
      }
      else {
        files = Arrays.asList(FileEditorManager.getInstance(project).getSelectedFiles());
        logFiles(files, "opened in the editor");
      }

      // An empty file list, from either source, skips packaging and compiles directly.
      if (files.isEmpty()) {
        compileAction.run();
      }
      else {
        PackageFileWorker.startPackagingFiles(project, files, affectedArtifacts.toArray(new Artifact[affectedArtifacts.size()]), compileAction);
      }
    }
  }

  private static void logFiles(List<VirtualFile> files, String description) {
    // Checked once up front, so the per-file loop and the string building are skipped when debug
    // logging is off.
    if (LOG.isDebugEnabled()) {
      LOG.debug("Updating " + files.size() + " files, " + description);
      for (VirtualFile file : files) {
        LOG.debug(" " + file.getPath());
      }
    }
  }
}
