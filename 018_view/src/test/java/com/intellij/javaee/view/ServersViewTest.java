/*
 * Each test gets a fresh fixture project, in-memory server and manager, and adds run
 * configurations through the server. Actions are called by id with perform and update on events
 * whose target is a view node, a Services-view node or a tool window. Work that the manager or
 * server does asynchronously is waited on with await. Node and presentation checks go through the
 * shared text helper, which the Jetty test also uses.
 */
package com.intellij.javaee.view;

import com.intellij.execution.ExecutionListener;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.dashboard.RunDashboardCustomizer;
import com.intellij.execution.dashboard.RunDashboardRunConfigurationNode;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.icons.AllIcons;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.j2ee.openapi.ex.DeploymentManagerEx;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.javaee.view.tool.AppServerNode;
import com.intellij.javaee.view.tool.ArtifactNode;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.compiler.CompilationStatusListener;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.compiler.CompilerTopics;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TestDialog;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.impl.compiler.ArtifactCompileScope;
import com.intellij.remoteServer.impl.runtime.ui.RemoteServersViewContributor;
import com.intellij.remoteServer.impl.runtime.ui.ServersToolWindowContent;
import com.intellij.remoteServer.impl.runtime.ui.tree.TreeBuilderBase;
import com.intellij.ui.icons.RowIcon;
import com.intellij.ui.treeStructure.Tree;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import static com.intellij.javaee.view.ViewServer.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The servers view over run configurations of a server kept in memory (see {@link ViewServer}): the registered
 * contributor, dashboard customizer and actions, as the host's Services view and Servers tool window call them.
 */
class ServersViewTest {
  @TempDir File dir;
  private PackagingFixture f;
  private ViewServer server;
  private ServersConfigManager manager;

  @BeforeEach
  void startHost() throws Exception {
    f = new PackagingFixture(dir);
    server = new ViewServer();
    // The manager is the project's own instance, the same one the actions and nodes report to.
    manager = ServersConfigManager.getInstance(f.project);
  }

  @Test
  void contributorGivesOneNodePerServerConfigurationOnceThereIsOne() throws Exception {
    // Looks the contributor up among the extensions registered under that name, so the test checks
    // the registered instance, not a new one.
    RemoteServersViewContributor contributor = ExtensionPointName.<RemoteServersViewContributor>create("com.intellij.remoteServer.viewContributor")
      .findExtension(JavaeeServersViewContributor.class);
    AtomicInteger availabilityChecks = new AtomicInteger();
    // Each availability check increments the counter; with no server configuration yet,
    // canContribute is false.
    contributor.setupAvailabilityListener(f.project, availabilityChecks::incrementAndGet);
    assertFalse(contributor.canContribute(f.project));

    RunnerAndConfigurationSettings shop = server.addConfiguration(f.project, "shop");
    RunnerAndConfigurationSettings blog = server.addConfiguration(f.project, "blog");
    // Two added configurations must give exactly two checks, polled because the notifications may
    // come later.
    await("availability checked for each server configuration added", () -> availabilityChecks.get() == 2);
    assertTrue(contributor.canContribute(f.project));
    List<AbstractTreeNode<?>> nodes = contributor.createServerNodes(f.project);
    // One node per configuration, in the order the configurations were added, each node's value
    // being the settings.
    assertEquals(List.of(shop, blog), nodes.stream().map(AbstractTreeNode::getValue).collect(Collectors.toList()));

    AbstractTreeNode<?> node = nodes.get(0);
    node.update();
    assertEquals("shop [remote]", text(node.getPresentation()));
    // A server that was never run shows STOPPED as icon 1.
    assertSame(ServerProcessState.STOPPED.getIcon(), ((RowIcon)node.getPresentation().getIcon()).getIcon(1));
    assertEquals(List.of(), children(node));
    ((CommonStrategy)shop.getConfiguration()).getDeploymentSettings().getOrCreateModel(f.artifact("shop.war", WAR));
    // The same node lists the new deployment with no update call in between.
    assertEquals(List.of("shop.war"), ViewServer.<ArtifactNode>children(node).stream().map(ArtifactNode::getDeploymentName).collect(Collectors.toList()));
  }

  @Test
  void dashboardCustomizerShowsServerPlaceStateAndDeployments() {
    RunDashboardCustomizer customizer = ExtensionPointName.<RunDashboardCustomizer>create("com.intellij.runDashboardCustomizer")
      .findExtension(JavaeeRunDashboardCustomizer.class);
    RunnerAndConfigurationSettings shop = server.addConfiguration(f.project, "shop");
    ((CommonStrategy)shop.getConfiguration()).getDeploymentSettings().getOrCreateModel(f.artifact("shop.war", WAR));
    // A lambda stands for the Services-view node and returns shop as its settings.
    RunDashboardRunConfigurationNode dashboardNode = () -> shop;

    assertTrue(customizer.isApplicable(shop, null));
    PresentationData presentation = new PresentationData();
    assertTrue(customizer.updatePresentation(presentation, dashboardNode));
    // The customizer adds only the location suffix, with its leading space, not the
    // configuration's name.
    assertEquals(" [remote]", text(presentation));
    assertSame(ServerProcessState.STOPPED.getIcon(), ((RowIcon)presentation.getIcon()).getIcon(1));
    assertEquals(List.of("shop.war"), customizer.getChildren(dashboardNode).stream().map(n -> ((ArtifactNode)n).getDeploymentName())
      .collect(Collectors.toList()));

    // A proxy with no answers is settings of some other kind: the customizer is not applicable,
    // does not update the presentation and gives null children, not an empty list.
    RunnerAndConfigurationSettings other = PackagingFixture.proxy(RunnerAndConfigurationSettings.class, Map.of());
    assertFalse(customizer.isApplicable(other, null));
    assertFalse(customizer.updatePresentation(new PresentationData(), () -> other));
    assertNull(customizer.getChildren(() -> other));
  }

  @Test
  void runDebugStopAndEditConfigurationOfAServer() throws Exception {
    RunnerAndConfigurationSettings shop = server.addConfiguration(f.project, "shop");
    CommonStrategy configuration = (CommonStrategy)shop.getConfiguration();
    AppServerNode node = node(shop);
    List<String> executors = new ArrayList<>();
    // Records the executor id of every started process, so the test can check which action started
    // which process.
    f.project.getMessageBus().connect().subscribe(ExecutionManager.EXECUTION_TOPIC, new ExecutionListener() {
      @Override
      public void processStarted(String executorId, ExecutionEnvironment env, ProcessHandler handler) {
        executors.add(executorId);
      }
    });

    // Before any run, Run is enabled and Stop disabled.
    assertTrue(update("JavaeeServersView.Run", event(f.project, node, Map.of())));
    assertFalse(update("JavaeeServersView.Stop", event(f.project, node, Map.of())));
    perform("JavaeeServersView.Run", event(f.project, node, Map.of()));
    await("the server runs and is connected", () -> manager.isConnectedAndRunning(configuration));
    node.update();
    assertSame(ServerProcessState.RUNNING.getIcon(), ((RowIcon)node.getPresentation().getIcon()).getIcon(1));
    // Once the server runs, Run and Debug are both disabled.
    assertFalse(update("JavaeeServersView.Run", event(f.project, node, Map.of())));
    assertFalse(update("JavaeeServersView.Debug", event(f.project, node, Map.of())));

    assertTrue(update("JavaeeServersView.Stop", event(f.project, node, Map.of())));
    ProcessHandler running = handler(configuration);
    perform("JavaeeServersView.Stop", event(f.project, node, Map.of()));
    // Stop ends the process before perform returns; only the manager's state is awaited.
    assertTrue(running.isProcessTerminated());
    await("the server is stopped", () -> manager.getServerProcessState(configuration) == ServerProcessState.STOPPED);
    // Stopping also disconnects the server.
    assertFalse(manager.isServerConnected(configuration));

    // the Services view's run-configuration node is a target too
    RunDashboardRunConfigurationNode dashboardNode = () -> shop;
    assertTrue(update("JavaeeServersView.Debug", event(f.project, dashboardNode, Map.of())));
    perform("JavaeeServersView.Debug", event(f.project, dashboardNode, Map.of()));
    await("the server runs", () -> manager.isConnectedAndRunning(configuration));
    // One start per action, in order: Run from the view node, then Debug from the dashboard node.
    assertEquals(List.of("Run", "Debug"), executors);
    // Ends the debug process so it does not outlive the test.
    handler(configuration).destroyProcess();

    assertTrue(update("JavaeeServersView.EditConfiguration", event(f.project, node, Map.of())));
    // An event with no target node: EditConfiguration hides itself instead of only disabling.
    AnActionEvent noTarget = event(f.project, null, Map.of());
    update("JavaeeServersView.EditConfiguration", noTarget);
    assertFalse(noTarget.getPresentation().isVisible());
  }

  @Test
  void aServerThatCannotBeConnectedStaysStopped() throws Exception {
    // With refuseConnection set, the run is expected to fail to start.
    server.refuseConnection = true;
    RunnerAndConfigurationSettings shop = server.addConfiguration(f.project, "shop");
    List<String> notStarted = new ArrayList<>();
    f.project.getMessageBus().connect().subscribe(ExecutionManager.EXECUTION_TOPIC, new ExecutionListener() {
      @Override
      public void processNotStarted(String executorId, ExecutionEnvironment env) {
        notStarted.add(env.getRunProfile().getName());
      }
    });
    perform("JavaeeServersView.Run", event(f.project, node(shop), Map.of()));
    // The host reports the run as not started under the configuration's name.
    await("the run did not start", () -> notStarted.equals(List.of("shop")));
    await("the server is stopped", () -> manager.getServerProcessState((CommonStrategy)shop.getConfiguration()) == ServerProcessState.STOPPED);
    // After the failed run, Run is enabled again for another try.
    assertTrue(update("JavaeeServersView.Run", event(f.project, node(shop), Map.of())));
  }

  @Test
  void deployAllBuildsTheArtifactsOnceThenDeploysEveryDeployment() throws Exception {
    RunnerAndConfigurationSettings shop = server.addConfiguration(f.project, "shop");
    CommonStrategy configuration = (CommonStrategy)shop.getConfiguration();
    Artifact war = f.artifact("shop.war", WAR);
    Artifact admin = f.artifact("admin.war", WAR);
    configuration.getDeploymentSettings().getOrCreateModel(war);
    configuration.getDeploymentSettings().getOrCreateModel(admin);
    List<List<Artifact>> builds = new ArrayList<>();
    // Records the artifacts in the scope of every finished compile, so the test can count the
    // builds.
    f.project.getMessageBus().connect().subscribe(CompilerTopics.COMPILATION_STATUS, new CompilationStatusListener() {
      @Override
      public void compilationFinished(boolean aborted, int errors, int warnings, CompileContext compileContext) {
        builds.add(Arrays.asList(ArtifactCompileScope.getArtifacts(compileContext.getCompileScope())));
      }
    });
    // DeployAll is disabled until the server is connected.
    assertFalse(update("JavaeeServersView.DeployAll", event(f.project, node(shop), Map.of())), "the server is not connected");

    perform("JavaeeServersView.Run", event(f.project, node(shop), Map.of()));
    await("the server runs and is connected", () -> manager.isConnectedAndRunning(configuration));
    // Clears what the start deployed, so the map below holds only what DeployAll did.
    server.deployments.clear();
    assertTrue(update("JavaeeServersView.DeployAll", event(f.project, node(shop), Map.of())));
    perform("JavaeeServersView.DeployAll", event(f.project, node(shop), Map.of()));
    // A single build covering both artifacts, in the order of the models, not one build per
    // deployment.
    assertEquals(List.of(List.of(war, admin)), builds);
    // Both are deployed; false marks them as not started, as opposed to true in the tool window
    // test.
    assertEquals(Map.of("shop.war", false, "admin.war", false), server.deployments);
    handler(configuration).destroyProcess();
  }

  @Test
  void deploymentNodeShowsStatusAndSyncDeploysUndeploysAndIsRemoved() throws Exception {
    RunnerAndConfigurationSettings shop = server.addConfiguration(f.project, "shop");
    CommonStrategy configuration = (CommonStrategy)shop.getConfiguration();
    Artifact war = f.artifact("shop.war", WAR);
    DeploymentModel model = configuration.getDeploymentSettings().getOrCreateModel(war);
    AppServerNode node = node(shop);
    ArtifactNode deployment = ViewServer.<ArtifactNode>children(node).get(0);
    // Deploy is disabled until the server runs.
    assertFalse(deployment.isDeployActionEnabled(), "the server is not running");
    assertEquals("shop.war", text(deployment.getPresentation()));

    perform("JavaeeServersView.Run", event(f.project, node, Map.of()));
    await("the server runs and is connected", () -> manager.isConnectedAndRunning(configuration));
    deployment.update();
    // Starting the server deploys the artifact, which stays PREPARED until it is started on the
    // server.
    assertEquals(DeploymentStatus.PREPARED, deployment.getDeploymentStatus(), "deployed when the server started, not started");
    assertTrue(deployment.isDeployActionEnabled());
    assertTrue(deployment.isUndeployActionEnabled());
    // A prepared deployment shows the paused icon as icon 1.
    assertSame(AllIcons.RunConfigurations.TestPaused, ((RowIcon)deployment.getPresentation().getIcon()).getIcon(1));

    // Marking it started on the server side makes the node report deployed after update().
    server.deployments.put("shop.war", true);
    deployment.update();
    assertTrue(deployment.isDeployed());
    await("the deployed artifact is synced", () -> {
      deployment.update();
      return text(deployment.getPresentation()).equals("shop.war [synced]");
    });
    // A rebuild after deployment makes the node unsynced, with no deploy in between.
    CompilerManager.getInstance(f.project).make(ArtifactCompileScope.createArtifactsScope(f.project, List.of(war)), null);
    deployment.update();
    assertEquals("shop.war [unsynced]", text(deployment.getPresentation()), "rebuilt since it was deployed");

    // Deploy returns the deployment to PREPARED; undeploy takes it to NOT_DEPLOYED, after which
    // undeploy is disabled.
    deployment.deploy();
    deployment.update();
    assertEquals(DeploymentStatus.PREPARED, deployment.getDeploymentStatus(), "deployed again");
    deployment.undeploy();
    deployment.update();
    assertEquals(DeploymentStatus.NOT_DEPLOYED, deployment.getDeploymentStatus());
    assertFalse(deployment.isUndeployActionEnabled());

    // Running an empty task on the event thread first flushes pending events, so earlier
    // notifications do not reach the listener added next and changed holds only the removal.
    SwingUtilities.invokeAndWait(() -> {});
    List<String> changed = new ArrayList<>();
    manager.addListener(changedServer -> changed.add(changedServer.getName()));
    assertTrue(update("JavaeeServersView.RemoveArtifact", event(f.project, deployment, Map.of())));
    // The test dialog answers No first, so nothing is removed; the previous dialog is restored in
    // finally for later tests.
    TestDialog previous = Messages.setTestDialog(message -> Messages.NO);
    try {
      perform("JavaeeServersView.RemoveArtifact", event(f.project, deployment, Map.of()));
      assertEquals(List.of(model), configuration.getDeploymentModels(), "not confirmed");
      Messages.setTestDialog(message -> Messages.YES);
      perform("JavaeeServersView.RemoveArtifact", event(f.project, deployment, Map.of()));
    }
    finally {
      Messages.setTestDialog(previous);
    }
    assertEquals(List.of(), configuration.getDeploymentModels());
    // Exactly one notification, for the server whose model was removed.
    assertEquals(List.of("shop"), changed);
    handler(configuration).destroyProcess();
    // Once the process is gone, the removed model's status on that server reads DISCONNECTED.
    await("deployments are disconnected with their server",
          () -> DeploymentManagerEx.getInstanceEx(f.project).getDeploymentStatus(model, configuration)
                == DeploymentStatus.DISCONNECTED);
  }

  @Test
  void startAndStopADeploymentSelectedInTheServersToolWindow() throws Exception {
    RunnerAndConfigurationSettings shop = server.addConfiguration(f.project, "shop");
    CommonStrategy configuration = (CommonStrategy)shop.getConfiguration();
    configuration.getDeploymentSettings().getOrCreateModel(f.artifact("shop.war", WAR));
    perform("JavaeeServersView.Run", event(f.project, node(shop), Map.of()));
    // The manager lists the server's deployments only after the run connects, so the poll also
    // guards against null.
    await("the server's deployments are listed", () -> manager.getDeployments(configuration) != null
                                                       && manager.getDeployments(configuration).length == 1);
    Tree tree = new Tree(new DefaultTreeModel(new DefaultMutableTreeNode()));
    // The builder fills the Swing tree from the view's node, asynchronously, hence the await that
    // follows.
    new TreeBuilderBase(tree, () -> List.of(node(shop))).queueUpdate();
    await("the tree is filled", () -> tree.getModel().getChildCount(tree.getModel().getRoot()) == 1);
    // The first leaf is the deployment under the server node; selecting it gives the tool window's
    // actions their target.
    DefaultMutableTreeNode deploymentNode = (DefaultMutableTreeNode)((DefaultMutableTreeNode)tree.getModel().getRoot()).getFirstLeaf();
    tree.setSelectionPath(new TreePath(deploymentNode.getPath()));
    // The tool window content is passed in the event's data under its key, with no target node, so
    // the actions must find the deployment through the tree's selection.
    Map<String, Object> window = Map.of(ServersToolWindowContent.KEY, new ServersToolWindowContent(f.project, tree));

    // StopDeployment stays disabled until the deployment is started.
    assertFalse(update("JavaeeServersView.StopDeployment", event(f.project, null, window)), "not started");
    assertTrue(update("JavaeeServersView.StartDeployment", event(f.project, null, window)));
    perform("JavaeeServersView.StartDeployment", event(f.project, null, window));
    await("started on the server, and listed so", () -> server.deployments.get("shop.war")
                                                        && manager.getDeployments(configuration)[0].isStarted());
    ((ArtifactNode)deploymentNode.getUserObject()).update();
    assertTrue(update("JavaeeServersView.StopDeployment", event(f.project, null, window)));
    perform("JavaeeServersView.StopDeployment", event(f.project, null, window));
    await("stopped on the server", () -> !server.deployments.get("shop.war"));

    // A deployment added directly on the server side, not through the view, must show up in the
    // manager's list through polling alone.
    server.deployments.put("blog.war", true);
    await("a deployment made elsewhere is listed by the polling", () -> manager.getDeployments(configuration).length == 2);
    handler(configuration).destroyProcess();
  }

  @Test
  void chooseArtifactsDialogEditsTheServerDeployments() throws Exception {
    RunnerAndConfigurationSettings shop = server.addConfiguration(f.project, "shop");
    CommonStrategy configuration = (CommonStrategy)shop.getConfiguration();
    Artifact war = f.artifact("shop.war", WAR);
    Artifact admin = f.artifact("admin.war", WAR);
    // admin.war includes shop.war, so shop.war also appears nested under admin.war in the dialog.
    admin.getRootElement().addOrFindChild(f.include(war));
    // A third artifact of a JAR type, which the server does not support, so it is left out of the
    // dialog.
    f.artifact("shop.jar", new ArtifactType("jar", "JAR") {
      @Override
      public Icon getIcon() {
        return null;
      }
    });
    configuration.getDeploymentSettings().getOrCreateModel(war);
    assertTrue(update("JavaeeServersView.ChooseArtifacts", event(f.project, node(shop), Map.of())));
    List<String> changed = new ArrayList<>();
    manager.addListener(changedServer -> changed.add(changedServer.getName()));

    ServerArtifactsDialog dialog = new ServerArtifactsDialog(f.project, configuration);
    Tree tree = (Tree)((JScrollPane)dialog.createCenterPanel()).getViewport().getView();
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
    // Only the two WARs are rows; row 0 is shop.war and row 1 is admin.war.
    assertEquals(2, root.getChildCount(), "the supported artifacts");
    assertEquals("shop.war", ((AbstractTreeNode<?>)((DefaultMutableTreeNode)root.getChildAt(1).getChildAt(0)).getUserObject())
      .getPresentation().getPresentableText(), "below an artifact, those it includes");
    // Only shop.war is preselected, because only it has a model.
    assertEquals(List.of(new TreePath(((DefaultMutableTreeNode)root.getChildAt(0)).getPath())), Arrays.asList(tree.getSelectionPaths()));

    // Replacing the selection with admin.war alone means OK removes shop.war's model and creates
    // one for admin.war.
    tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode)root.getChildAt(1)).getPath()));
    dialog.doOKAction();
    assertTrue(dialog.isOK());
    assertEquals(List.of(admin), configuration.getDeployedArtifacts());
    // One notification for the whole OK, though two models changed.
    assertEquals(List.of("shop"), changed);
  }

  static String text(PresentationData presentation) {
    // Prefers getText and falls back to the presentable text when getText is empty, so
    // presentations that set either one compare the same way.
    return presentation.getText().isEmpty() ? presentation.getPresentableText() : presentation.getText();
  }
}
