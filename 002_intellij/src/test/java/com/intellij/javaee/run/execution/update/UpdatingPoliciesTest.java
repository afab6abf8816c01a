/*
 * Tests the updating policies that act on a running app-server configuration. It checks which
 * policies are offered, and what each does to DeployingServer's recorded deployments or to a
 * process. It also checks how the Update action and frame deactivation run the policies chosen on
 * the server tab. Setup starts a project, registers the server kind, creates one server and adds
 * shop.war with a WAR root element. One bare ProcessHandler, whose destroyProcessImpl does
 * nothing, is passed to the runUpdate calls. The restart test reads its terminated state.
 */
package com.intellij.javaee.run.execution.update;

import com.intellij.execution.ExecutionManager;
import com.intellij.execution.Executor;
import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.update.RunningApplicationUpdaterProvider;
import com.intellij.ide.FrameStateManager;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.deployment.JavaeeDeploymentUtil;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.run.configuration.J2EEConfigurationFactory;
import com.intellij.javaee.run.configuration.DeployingServer;
import com.intellij.compiler.impl.resourceCompiler.ResourceCompiler;
import com.intellij.javaee.serverInstances.DefaultServerInstance;
import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.compiler.CompilerFilter;
import com.intellij.openapi.compiler.CompilationStatusListener;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompilerTopics;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModulePointerManager;
import com.intellij.packaging.impl.compiler.ArtifactsCompiler;
import com.intellij.packaging.impl.elements.ModuleOutputPackagingElement;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import org.jdom.Element;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostStart;

import javax.swing.JComboBox;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class UpdatingPoliciesTest {
  @TempDir File dir;
  private Project project;
  private DeployingServer servers;
  private ApplicationServer server;
  private Artifact war;
  /**
   * JUnit makes a new test instance per test method, so each test gets a fresh, not yet terminated
   * process.
   */
  private final ProcessHandler process = new ProcessHandler() {
    @Override
    protected void destroyProcessImpl() {
    }
  };

  @BeforeEach
  void start() throws Exception {
    project = HostStart.start(dir, line -> {});
    servers = DeployingServer.register("Deploying Server");
    server = servers.createServer(new File(dir, "home"));
    // createRootElement gives shop.war a root, which the resource test adds module output to.
    war = ArtifactManager.getInstance(project).addArtifact("shop.war", DeployingServer.WAR, DeployingServer.WAR.createRootElement("shop.war"));
  }

  private static List<String> ids(Collection<? extends UpdatingPolicy> policies) {
    return policies.stream().map(UpdatingPolicy::getId).toList();
  }

  @Test
  void policiesOfferedByExecutorConfigurationAndFrameDeactivation() {
    Executor run = DefaultRunExecutor.getRunExecutorInstance();
    Executor debug = DefaultDebugExecutor.getDebugExecutorInstance();
    CommonStrategy local = servers.newConfiguration(project, true);
    // With nothing deployed, restart-server is the only policy offered for run.
    assertEquals(List.of("restart-server"), ids(UpdatingRunningApplicationUtil.getAvailablePolicies(run, local, false)), "nothing deployed");

    local.getDeploymentSettings().getOrCreateModel(war);
    // Once shop.war is deployed, run offers these four policies in this order.
    assertEquals(List.of("update-resources", "update-classes-and-resources", "redeploy-artifacts", "restart-server"),
                 ids(UpdatingRunningApplicationUtil.getAvailablePolicies(run, local, false)));
    // For debug with the flag set, hot-swap-classes comes first, and neither redeploy-artifacts
    // nor restart-server is offered.
    assertEquals(List.of("hot-swap-classes", "update-resources", "update-classes-and-resources"),
                 ids(UpdatingRunningApplicationUtil.getAvailablePolicies(debug, local, true)));
    CommonStrategy remote = servers.newConfiguration(project, false);
    remote.getDeploymentSettings().getOrCreateModel(war);
    // A remote configuration with the same deployment is not offered restart-server.
    assertFalse(ids(UpdatingRunningApplicationUtil.getAvailablePolicies(run, remote, false)).contains("restart-server"));

    JComboBox<UpdatingPolicy> combobox = new JComboBox<>();
    UpdatingRunningApplicationUtil.setupPolicyCombobox(combobox, local, true);
    // Set up with the frame-deactivation flag, the box holds four items and selects none. A null
    // selection is how 'Do nothing' shows.
    assertEquals(4, combobox.getItemCount());
    assertNull(combobox.getSelectedItem(), "'Do nothing' comes first on frame deactivation");
    // findPolicy maps an id to the shared instance, so the lookup and getInstance are the same
    // object. A null id gives null.
    assertSame(UpdatingRunningApplicationUtil.findPolicy("update-resources"), ReloadResourcesUpdatingPolicy.getInstance());
    assertNull(UpdatingRunningApplicationUtil.findPolicy(null));
    // Descriptions carry '&' markers, which are stripped before comparing.
    assertEquals(Arrays.asList("Hot swap classes", "Update resources"),
                 Arrays.asList(UpdatingRunningApplicationUtil.findPolicy("hot-swap-classes").getDescription().replace("&", ""),
                               ReloadResourcesUpdatingPolicy.getInstance().getDescription().replace("&", "")));
  }

  @Test
  void redeployDeploysExternalFilesThenArtifacts() {
    CommonStrategy configuration = servers.newConfiguration(project, true);
    configuration.getDeploymentSettings().getOrCreateModel(war);
    configuration.getDeploymentSettings().getOrCreateModel(JavaeeDeploymentUtil.getInstance().createExternalFileDeploymentSource(new File(dir, "extra.war")));

    // The external file is deployed before the artifact, even though shop.war's model was made
    // first.
    new RedeployArtifactsUpdatingPolicy().runUpdate(project, null, new DefaultServerInstance(configuration), process, false);
    assertEquals(List.of("extra.war", "shop.war"), servers.deployed);
  }

  @Test
  void resourceUpdateBuildsOnlyArtifactsAndResourcesAndHotSwapNeedsADebugger() {
    Module web = ModuleManager.getInstance(project).newModule(new File(dir, "web.iml").getPath(), "JAVA_MODULE");
    war.getRootElement().addOrFindChild(new ModuleOutputPackagingElement(ModulePointerManager.getInstance(project).create(web)));
    // The compile scope for shop.war covers exactly the web module, whose output the artifact
    // packs.
    CompileScope scope = ReloadResourcesUpdatingPolicy.createCompileScope(project, List.of(war));
    assertArrayEquals(new Module[]{web}, scope.getAffectedModules());
    CompilerFilter filter = ReloadResourcesUpdatingPolicy.createCompilerFilter();
    // The filter lets the artifacts and resource compilers through and turns away any other
    // compiler, here a lambda described as Java compiler.
    assertTrue(filter.acceptCompiler(new ArtifactsCompiler()) && filter.acceptCompiler(new ResourceCompiler()));
    assertFalse(filter.acceptCompiler(() -> "Java compiler"));

    CommonStrategy configuration = servers.newConfiguration(project, true);
    configuration.getDeploymentSettings().getOrCreateModel(war);
    // Each policy runs on a local configuration with no debugger session; the loop passes if none
    // of the three throws.
    for (String id : List.of("hot-swap-classes", "update-classes-and-resources", "update-resources")) {
      // the host's HotSwapUI refuses a reload here: none is tried without a debugger session on the process
      UpdatingRunningApplicationUtil.findPolicy(id).runUpdate(project, null, new DefaultServerInstance(configuration), process, false);
    }
  }

  @Test
  void restartEndsTheProcessOfAnExistingConfigurationOnly() {
    // Only this configuration is in the run manager. The one passed to the first restart comes
    // from newConfiguration and is never added.
    RunnerAndConfigurationSettings settings = J2EEConfigurationFactory.getInstance().addAppServerConfiguration(project, servers.new Type().getLocalFactory(), server);
    RestartServerUpdatingPolicy policy = new RestartServerUpdatingPolicy();
    policy.runUpdate(project, null, new DefaultServerInstance(servers.newConfiguration(project, true)), process, false);
    assertFalse(process.isProcessTerminated(), "a configuration not in the run manager is not restarted");

    // For a process the execution manager did not start, getExecutor returns the run executor.
    assertSame(DefaultRunExecutor.getRunExecutorInstance(), UpdatingRunningApplicationUtil.getExecutor(project, process));
    policy.runUpdate(project, null, new DefaultServerInstance((CommonStrategy)settings.getConfiguration()), process, false);
    // Restarting a configuration that the run manager holds ends the process.
    assertTrue(process.isProcessTerminated());
  }

  @Test
  void updateActionAndFrameDeactivationRunTheServerTabsPoliciesOnTheRunningServer() throws Exception {
    // A remote configuration is used, so the server tab lists no restart policy among its choices.
    RunnerAndConfigurationSettings settings = J2EEConfigurationFactory.getInstance().addAppServerConfiguration(project, servers.new Type().getRemoteFactory(), server);
    CommonStrategy configuration = (CommonStrategy)settings.getConfiguration();
    configuration.getDeploymentSettings().getOrCreateModel(war);
    SettingsEditor<CommonStrategy> editor = configuration.getConfigurationEditor();
    editor.resetFrom(configuration);
    List<JComboBox<?>> combos = new ArrayList<>();
    // collect walks the editor's Swing tree depth first. The checks below show that box 1 holds
    // the Update action's policy and box 2 the frame-deactivation policy.
    collect(editor.getComponent(), combos);
    combos.get(1).setSelectedItem(UpdatingRunningApplicationUtil.findPolicy("redeploy-artifacts"));
    combos.get(2).setSelectedItem(ReloadResourcesUpdatingPolicy.getInstance());
    editor.applyTo(configuration);
    // Writing and reading back makes the run use the policies as stored, not only as applied.
    Element stored = new Element("configuration");
    configuration.writeExternal(stored);
    configuration.readExternal(stored);

    ProgramRunnerUtil.executeConfiguration(settings, DefaultRunExecutor.getRunExecutorInstance());
    // Waits at most 100 × 50 ms = 5 s for a running process to appear; if none does, index 0
    // throws.
    for (int i = 0; i < 100 && ExecutionManager.getInstance(project).getRunningProcesses().length == 0; i++) Thread.sleep(50);
    ProcessHandler running = ExecutionManager.getInstance(project).getRunningProcesses()[0];
    // Starting the run deploys shop.war once.
    assertEquals(List.of("shop.war"), servers.deployed);
    // The first runningApplicationUpdaterProvider extension builds an updater for the running
    // process. Performing it runs box 1's policy, redeploy-artifacts, so shop.war is deployed a
    // second time.
    ExtensionPointName.<RunningApplicationUpdaterProvider>create("com.intellij.runningApplicationUpdaterProvider").getExtensionList().get(0)
      .createUpdater(project, running).performUpdate(new AnActionEvent());
    assertEquals(List.of("shop.war", "shop.war"), servers.deployed, "the Update action redeploys");

    // Each finished compilation records whether it was aborted, so the list shows how many builds
    // ran and how they ended.
    List<Boolean> builds = new ArrayList<>();
    project.getMessageBus().connect().subscribe(CompilerTopics.COMPILATION_STATUS, new CompilationStatusListener() {
      public void compilationFinished(boolean aborted, int errors, int warnings, CompileContext context) {
        builds.add(aborted);
      }
    });
    // Deactivating the frame runs box 2's update-resources policy on the running server. The check
    // below expects exactly one build, not aborted.
    FrameStateManager.getInstance().fireDeactivationEvent();
    assertEquals(List.of(false), builds, "frame deactivation builds the resources to update");
  }

  /**
   * Visits a component before its children, so boxes are listed in the order their containers hold
   * them.
   */
  private static void collect(java.awt.Component component, List<JComboBox<?>> combos) {
    if (component instanceof JComboBox) combos.add((JComboBox<?>)component);
    if (component instanceof java.awt.Container) {
      for (java.awt.Component child : ((java.awt.Container)component).getComponents()) collect(child, combos);
    }
  }
}
