package com.intellij.javaee.oss.jetty;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.j2ee.openapi.ex.DeploymentManagerEx;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.deployment.ui.DeploymentSettingsPanel;
import com.intellij.javaee.deployment.ui.actions.AddArtifactToDeployActionRunnable;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.oss.jetty.server.JettyConfigFile;
import com.intellij.javaee.oss.jetty.server.JettyConfigurationType;
import com.intellij.javaee.oss.jetty.server.JettyIntegration;
import com.intellij.javaee.oss.jetty.server.JettyLocalModel;
import com.intellij.javaee.oss.jetty.server.JettyPersistentData;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.run.configuration.J2EEConfigurationFactory;
import com.intellij.javaee.run.execution.J2EEProcess;
import com.intellij.javaee.run.execution.update.RestartServerUpdatingPolicy;
import com.intellij.javaee.run.execution.update.UpdatingPolicy;
import com.intellij.javaee.run.execution.update.UpdatingRunningApplicationUtil;
import com.intellij.javaee.serverInstances.ApplicationServersManager;
import com.intellij.javaee.ui.packaging.WarArtifactType;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.options.SettingsEditorGroup;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostProject;
import stubs.HostStart;
import stubs.jetty.JettyJmxServer;

import javax.swing.JComboBox;
import javax.swing.JTable;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A Jetty run configuration, made through the registered configuration type as the host's "add configuration" does,
 * against a running Jetty (the JMX stand-in): updating the running application, and its editor choosing the server.
 */
class JettyRunningServerTest {
  @TempDir File dir;
  private HostProject project;
  private File home;
  private CommonStrategy configuration;

  @BeforeEach
  void start() throws Exception {
    project = HostStart.start(new File(dir, "project"), line -> {});
    home = JettyHome.create(new File(dir, "jetty"), "--module=server\n--module=http\n");
    JettyConfigurationType type = (JettyConfigurationType)ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList().stream()
      .filter(JettyConfigurationType.class::isInstance).findFirst().orElseThrow();
    configuration = (CommonStrategy)J2EEConfigurationFactory.getInstance()
      .addAppServerConfiguration(project, type.getLocalFactory(), server(home)).getConfiguration();
  }

  @Test
  void redeployCopiesTheRebuiltWarIntoTheRunningJettyAndRestartEndsIt() throws Exception {
    Artifact shop = ArtifactManager.getInstance(project).addArtifact("shop.war", WarArtifactType.getInstance(), null);
    File output = new File(shop.getOutputFilePath());
    war(output, "v1");
    // the Deployment tab offers the WAR archive artifact
    SettingsEditor<CommonStrategy> editor = configuration.getConfigurationEditor();
    DeploymentSettingsPanel deploymentTab = (DeploymentSettingsPanel)((SettingsEditorGroup<CommonStrategy>)editor).getEditors().get(1).getValue();
    editor.resetFrom(configuration);
    new AddArtifactToDeployActionRunnable(deploymentTab).run(null);
    editor.applyTo(configuration);
    assertEquals(List.of(shop), configuration.getDeployedArtifacts());

    ((JettyLocalModel)configuration.getServerModel()).setServerPort(freePort());
    JettyProcess process = new JettyProcess(new JettyJmxServer(home, ((JettyLocalModel)configuration.getServerModel()).getServerPort()));
    JavaeeServerInstance instance = new JavaeeServerInstance(configuration);
    instance.start();
    DeploymentManagerEx.getInstanceEx(project).deployArtifactsWithoutCompilation(instance, List.of(shop));
    File deployed = new File(home, "webapps/shop.war");
    assertEquals("v1", page(deployed));

    // rebuilt: the update action runs the policy the user picked, with the executor of the running process
    war(output, "v2");
    Executor executor = UpdatingRunningApplicationUtil.getExecutor(process);
    UpdatingPolicy redeploy = UpdatingRunningApplicationUtil.findPolicy("redeploy-artifacts");
    assertTrue(UpdatingRunningApplicationUtil.getAvailablePolicies(executor, configuration, false).contains(redeploy));
    redeploy.runUpdate(project, executor, instance, process, false);
    assertEquals("v2", page(deployed));
    assertEquals(DeploymentStatus.DEPLOYED, awaitStatus(instance, configuration.getDeploymentModel(shop)));

    // restart: the configuration is found in the run manager and its Jetty is ended, to be started again by the host
    UpdatingRunningApplicationUtil.findPolicy(RestartServerUpdatingPolicy.ID).runUpdate(project, null, instance, process, false);
    assertTrue(process.isProcessTerminated());
    instance.updateDeploymentStatus(configuration.getDeploymentModel(shop));
    assertEquals(DeploymentStatus.UNKNOWN, instance.getDeploymentStatus(configuration.getDeploymentModel(shop)), "JMX port closed");
    instance.shutdown();
  }

  @Test
  void choosingAnotherServerInTheEditorRefreshesJettysConfigFiles() throws Exception {
    File otherHome = JettyHome.create(new File(dir, "other"), "--module=jmx\n");
    new File(otherHome, "modules/deploy.mod").delete();
    ApplicationServer other = server(otherHome);
    SettingsEditor<CommonStrategy> editor = configuration.getConfigurationEditor();
    editor.resetFrom(configuration);
    JComboBox<?> servers = find(editor.getComponent(), JComboBox.class);
    JTable configFiles = find(editor.getComponent(), JTable.class);
    assertEquals(Set.of("modules/server.mod=false", "modules/http.mod=false", "modules/deploy.mod=false", "modules/jmx.mod=true"),
                 rows(configFiles), "the configuration's list over its server's modules");

    servers.setSelectedItem(other);
    assertEquals(Set.of("modules/server.mod=false", "modules/http.mod=false", "modules/jmx.mod=false"), rows(configFiles));
    editor.applyTo(configuration);
    assertSame(other, configuration.getApplicationServer());
    assertTrue(JettyConfigFile.getActivePaths(((JettyLocalModel)configuration.getServerModel()).getConfigFiles()).isEmpty());
  }

  /** The running Jetty's process: ending it closes its JMX port. */
  private class JettyProcess extends ProcessHandler implements J2EEProcess {
    private final JettyJmxServer myServer;

    JettyProcess(JettyJmxServer server) {
      myServer = server;
    }

    @Override
    public CommonStrategy getCommonStrategy() {
      return configuration;
    }

    @Override
    protected void destroyProcessImpl() {
      try {
        myServer.close();
      }
      catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }
  }

  private ApplicationServer server(File home) throws Exception {
    JettyIntegration integration = JettyIntegration.getInstance();
    JettyPersistentData data = (JettyPersistentData)integration.getApplicationServerHelper().createPersistentDataEmptyInstance();
    data.HOME = home.getPath();
    data.VERSION = integration.getServerVersion(home.getPath());
    return ApplicationServersManager.getInstance().createServer(integration, data);
  }

  private static void war(File war, String page) throws Exception {
    war.getParentFile().mkdirs();
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(war))) {
      out.putNextEntry(new ZipEntry("WEB-INF/web.xml"));
      out.write("<web-app/>".getBytes());
      out.putNextEntry(new ZipEntry("index.html"));
      out.write(page.getBytes());
    }
  }

  private static String page(File war) throws Exception {
    try (ZipFile zip = new ZipFile(war)) {
      return new String(zip.getInputStream(zip.getEntry("index.html")).readAllBytes());
    }
  }

  private static Set<String> rows(JTable table) {
    return IntStream.range(0, table.getRowCount()).mapToObj(row -> table.getValueAt(row, 1) + "=" + table.getValueAt(row, 0))
      .collect(Collectors.toSet());
  }

  private static DeploymentStatus awaitStatus(JavaeeServerInstance instance, DeploymentModel deployment) throws InterruptedException {
    for (int i = 0; i < 100 && instance.getDeploymentStatus(deployment) != DeploymentStatus.DEPLOYED; i++) {
      Thread.sleep(50);
      instance.updateDeploymentStatus(deployment);
    }
    return instance.getDeploymentStatus(deployment);
  }

  private static int freePort() throws Exception {
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  private static <T> T find(Component component, Class<T> type) {
    if (type.isInstance(component)) return type.cast(component);
    if (component instanceof Container) {
      for (Component child : ((Container)component).getComponents()) {
        T found = find(child, type);
        if (found != null) return found;
      }
    }
    return null;
  }
}
