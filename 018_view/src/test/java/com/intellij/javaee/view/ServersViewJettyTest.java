/*
 * The test starts a host project and gets a Jetty run configuration with one WAR deployment whose
 * file is written by hand. It drives the view only through its registered actions and nodes. Run
 * and the server's state changes happen asynchronously, so each expected state is polled with
 * await. Nodes are refreshed with update() before each presentation check. The finally block
 * destroys any Jetty process left over, so a failed assertion does not leave it running.
 */
package com.intellij.javaee.view;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.oss.jetty.JettyHome;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.ui.packaging.WarArtifactType;
import com.intellij.javaee.view.tool.AppServerNode;
import com.intellij.javaee.view.tool.ArtifactNode;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.impl.compiler.ArtifactCompileScope;
import com.intellij.ui.icons.RowIcon;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostProject;
import stubs.HostStart;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.intellij.javaee.view.ServersViewTest.text;
import static com.intellij.javaee.view.ViewServer.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The servers view on a real Jetty 9.4 (the distribution the build unpacks, system property jetty.distribution): the
 * view's Run action starts the Jetty of a run configuration that deploys a WAR artifact; the server's node goes
 * running and the deployment's node deployed and synced; a build of the artifact unsyncs it; the Stop action ends
 * Jetty.
 */
class ServersViewJettyTest {
  @TempDir File dir;

  @Test
  void runJettyFromTheViewSeeItsDeploymentDeployedThenStopIt() throws Exception {
    // The host's output lines are discarded.
    HostProject project = HostStart.start(new File(dir, "project"), line -> {});
    RunnerAndConfigurationSettings settings = JettyHome.runConfiguration(project, new File(dir, "jetty"));
    CommonStrategy configuration = (CommonStrategy)settings.getConfiguration();
    Artifact shop = ArtifactManager.getInstance(project).addArtifact("shop.war", WarArtifactType.getInstance(), null);
    // Writes a minimal WAR at the artifact's output path, so there is a file to deploy before any
    // build has run.
    war(new File(shop.getOutputFilePath()));
    // The model is added before the node is made, so the node has the deployment as its child.
    configuration.getDeploymentSettings().getOrCreateModel(shop);
    ServersConfigManager manager = ServersConfigManager.getInstance(project);
    AppServerNode node = node(settings);

    perform("JavaeeServersView.Run", event(project, node, Map.of()));
    try {
      await("Jetty runs and its server instance is connected", () -> manager.isConnectedAndRunning(configuration));
      node.update();
      // The suffix gives the server's location: local here, where the in-memory server of
      // ServersViewTest shows remote.
      assertEquals(configuration.getName() + " [local]", text(node.getPresentation()));
      // Icon 1 of the row icon is the process state.
      assertSame(ServerProcessState.RUNNING.getIcon(), ((RowIcon)node.getPresentation().getIcon()).getIcon(1));
      ArtifactNode deployment = ViewServer.<ArtifactNode>children(node).get(0);
      // Deployment and sync arrive at different times, so both are checked in one poll with a
      // fresh update on each pass.
      await("the WAR is deployed, and synced", () -> {
        deployment.update();
        return deployment.getDeploymentStatus() == DeploymentStatus.DEPLOYED && text(deployment.getPresentation()).equals("shop.war [synced]");
      });

      // Rebuilding the artifact after deployment turns the same node's text from synced to
      // unsynced.
      CompilerManager.getInstance(project).make(ArtifactCompileScope.createArtifactsScope(project, List.of(shop)), null);
      deployment.update();
      assertEquals("shop.war [unsynced]", text(deployment.getPresentation()));

      // The handler is kept before Stop, so its termination can be checked once Stop has run.
      ProcessHandler jetty = handler(configuration);
      assertTrue(update("JavaeeServersView.Stop", event(project, node, Map.of())));
      perform("JavaeeServersView.Stop", event(project, node, Map.of()));
      // The process is already terminated when perform returns, while the manager's state change
      // is awaited.
      assertTrue(jetty.isProcessTerminated());
      await("Jetty is stopped", () -> manager.getServerProcessState(configuration) == ServerProcessState.STOPPED);
      deployment.update();
      assertEquals(DeploymentStatus.DISCONNECTED, deployment.getDeploymentStatus());
    }
    finally {
      // handler(configuration) is read again here, because a Stop that ran may have left no
      // handler.
      if (handler(configuration) != null) handler(configuration).destroyProcess();
    }
  }

  private static void war(File war) throws Exception {
    // The output directory may not exist yet, so it is created first.
    war.getParentFile().mkdirs();
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(war))) {
      // One entry, WEB-INF/web.xml holding an empty web-app element.
      out.putNextEntry(new ZipEntry("WEB-INF/web.xml"));
      out.write("<web-app/>".getBytes());
    }
  }
}
