/*
 * Creates, on first request, one far end and one started host project that are shared
 * process-wide, and every later caller gets the same instances. configuration builds a run
 * configuration whose server points at that far end. deployment attaches a web archive to it. run
 * executes it and blocks until the servers view registers an instance. event wraps a deployment in
 * an action event that is seen from the servers view. The remaining helpers write archives, search
 * Swing trees and poll conditions.
 */
package com.intellij.javaee.cloudfoundry;

import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.RunManagerEx;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.JavaeeDeploymentUtil;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.serverInstances.ApplicationServersManager;
import com.intellij.javaee.view.ServersConfigManager;
import com.intellij.javaee.view.tool.ArtifactNode;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.remoteServer.impl.runtime.ui.ServersToolWindowContent;
import com.intellij.ui.treeStructure.Tree;
import stubs.HostProject;
import stubs.HostStart;
import stubs.cloudfoundry.CloudFoundryFarEnd;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * What the Cloud Foundry tests share: the started host, the far end on loopback with an account (organization "acme",
 * space "dev", domain "cfapps.test"), web archives, finding components, waiting.
 */
public final class CloudFoundryFixture {
  public static final String EMAIL = "dev@acme.example";
  public static final String PASSWORD = "secret";
  public static final String DOMAIN = "cfapps.test";
  /**
   * Created once under the class lock and never reset, so apps, services and spaces that one test
   * adds stay visible to every later caller in the run.
   */
  private static CloudFoundryFarEnd ourFarEnd;
  private static HostProject ourProject;

  private CloudFoundryFixture() {
  }

  /**
   * Synchronized so that two callers racing on first use create only one far end. The seeding runs
   * once: a user, spaces dev and prod under one organization, the domain and one service offering.
   */
  public static synchronized CloudFoundryFarEnd farEnd() throws IOException {
    if (ourFarEnd == null) {
      ourFarEnd = new CloudFoundryFarEnd();
      ourFarEnd.addUser(EMAIL, PASSWORD);
      ourFarEnd.addSpace("acme", "dev");
      ourFarEnd.addSpace("acme", "prod");
      ourFarEnd.addDomain(DOMAIN);
      ourFarEnd.addServiceConfiguration("mysql", "database", "5.1", "MySQL database", "free");
    }
    return ourFarEnd;
  }

  public static synchronized HostProject project() throws Exception {
    // The host starts in a fresh temporary directory, and the line callback ignores everything it
    // receives.
    if (ourProject == null) ourProject = HostStart.start(Files.createTempDirectory("cf-project").toFile(), line -> {});
    return ourProject;
  }

  /** A Cloud Foundry run configuration on an account of the version (API URL the far end, custom domain), made by its type. */
  public static CommonStrategy configuration(CFVersion version) throws Exception {
    // Called for its side effect: the host must be running before its extension list and run
    // manager are read below.
    project();
    // Takes the instance the host registered instead of creating one, so its factory is the host's
    // own; if no such type is registered, orElseThrow fails with NoSuchElementException.
    CFConfiguration type = (CFConfiguration)ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList().stream()
      .filter(CFConfiguration.class::isInstance).findFirst().orElseThrow();
    RunnerAndConfigurationSettings settings = RunManagerEx.getInstanceEx(project()).createRunConfiguration("cf " + version, type.getRemoteFactory());
    // run later finds these settings through getAllSettings, so they must be added to the run
    // manager here.
    RunManagerEx.getInstanceEx(project()).addConfiguration(settings, false);
    CommonStrategy configuration = (CommonStrategy)settings.getConfiguration();
    CFPersistentData data = (CFPersistentData)CFIntegration.getInstance().getApplicationServerHelper().createPersistentDataEmptyInstance();
    data.setVersion(version);
    data.API_URL = farEnd().getUrl();
    data.USERNAME = EMAIL;
    data.PASSWORD = PASSWORD;
    // Only V2 accounts carry an organization and a space; any other version, such as V1, leaves
    // both as empty strings.
    data.ORGANIZATION = version == CFVersion.V2 ? "acme" : "";
    data.SPACE = version == CFVersion.V2 ? "dev" : "";
    configuration.setApplicationServer(ApplicationServersManager.getInstance().createServer(CFIntegration.getInstance(), data));
    return configuration;
  }

  /** The web archive as a deployment of the configuration, on the custom domain. */
  public static CFDeploymentModel deployment(CommonStrategy configuration, File war) {
    CFDeploymentModel model = (CFDeploymentModel)configuration.getDeploymentSettings()
      .getOrCreateModel(JavaeeDeploymentUtil.getInstance().createExternalFileDeploymentSource(war));
    // Turns off the default-domain flag and names DOMAIN, the domain the far end was seeded with.
    model.setDefaultDomain(false);
    model.setDomain(DOMAIN);
    return model;
  }

  /** Runs the configuration as the host does, once the servers view has heard of the run; the run's process. */
  public static ProcessHandler run(CommonStrategy configuration) throws Exception {
    // Matches the settings by identity with the configuration object, so only a configuration made
    // by configuration can be run; any other makes orElseThrow fail.
    ProgramRunnerUtil.executeConfiguration(RunManagerEx.getInstanceEx(project()).getAllSettings().stream()
      .filter(s -> s.getConfiguration() == configuration).findFirst().orElseThrow(), DefaultRunExecutor.getRunExecutorInstance());
    ServersConfigManager view = ServersConfigManager.getInstance(project());
    // The view may not know the run yet when executeConfiguration returns, so this polls until it
    // has an instance for this configuration, timing out after waitFor's thirty seconds.
    waitFor(() -> view.getServerInstance(configuration) != null, () -> "the run");
    return view.getServerProcessHandler(configuration);
  }

  /** An action event in the servers view with the deployment's node (as last painted) selected. */
  public static AnActionEvent event(CommonStrategy configuration, DeploymentModel deployment) {
    ArtifactNode node = new ArtifactNode(configuration.getProject(), configuration, deployment);
    // update computes the node's presentation once here, so the event reflects the node as of this
    // call.
    node.update();
    DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(node);
    // A one-node tree with that node selected gives the view a selection to read.
    Tree tree = new Tree(new DefaultTreeModel(treeNode));
    tree.setSelectionPath(new TreePath(treeNode));
    ServersToolWindowContent view = new ServersToolWindowContent(configuration.getProject(), tree);
    // The data context answers only the servers view key and returns null for every other data id,
    // so actions can reach the view and nothing else.
    return new AnActionEvent(dataId -> ServersToolWindowContent.KEY.equals(dataId) ? view : null);
  }

  /**
   * Writes a minimal web archive whose single entry is WEB-INF/web.xml containing an empty web-app
   * element; an existing file of that name is overwritten.
   */
  public static File war(File dir, String name) throws IOException {
    File war = new File(dir, name);
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(war))) {
      out.putNextEntry(new ZipEntry("WEB-INF/web.xml"));
      // The text is ASCII, so getBytes with the platform default charset yields the same bytes
      // everywhere.
      out.write("<web-app/>".getBytes());
    }
    return war;
  }

  /** The components of the type in the component's tree, in the order they were added. */
  public static <T> List<T> find(Component component, Class<T> type) {
    List<T> result = new ArrayList<>();
    // Depth-first with the parent before its children: the component itself is tested first, then
    // each child subtree in getComponents order; a component that is not a Container ends the
    // recursion.
    if (type.isInstance(component)) result.add(type.cast(component));
    if (component instanceof Container) {
      for (Component child : ((Container)component).getComponents()) result.addAll(find(child, type));
    }
    return result;
  }

  public static void waitFor(BooleanSupplier condition, Supplier<String> what) throws InterruptedException {
    // Polls every 50 ms, with the deadline fixed at thirty seconds after the call. After each
    // sleep the condition is checked before the deadline, so a condition that turns true right at
    // the deadline still passes. The message supplier is evaluated only on timeout.
    for (long deadline = System.currentTimeMillis() + 30_000; !condition.getAsBoolean(); Thread.sleep(50)) {
      if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting for " + what.get());
    }
  }
}
