/*
 * One WildFly process is shared by every test. startWildFly copies its configuration into a
 * class-wide temporary base, adds a management user there, picks a free port offset and starts the
 * server through a local run configuration; stopWildFly destroys that process. Each test gets a
 * fresh project. local and load give any new configuration the same VM arguments and credentials,
 * so a remote model can read the running server's ports from a local one. Deployments are one-page
 * WARs, checked both by the instance's status and by fetching their pages over HTTP.
 */
package com.intellij.javaee.oss.jboss.server;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.oss.admin.JavaeeAdmin;
import com.intellij.javaee.oss.agent.ProcessAgentProxyFactory;
import com.intellij.javaee.oss.jboss.admin.JBoss71AdminServerImpl;
import com.intellij.javaee.oss.server.JavaeePersistentData;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.run.execution.J2EEProcess;
import com.intellij.javaee.ui.packaging.ExplodedWarArtifactType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import org.jdom.Element;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostStart;
import stubs.jboss.JBossJmxServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import static com.intellij.javaee.oss.jboss.JBossHomes.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Deploys through the JBoss agents: AS 7 and later to a real WildFly (unpacked by the build, with a management user of its
 * own and free loopback ports, started once by running a local run configuration with two WARs as the host does, which starts it
 * with its startup script and deploys them once it is running), AS 4-6 to the JMX stand-in.
 */
class JBossDeployTest {
  /**
   * add-user.sh writes these into the copied configuration, and load appends them to every model's
   * settings.
   */
  private static final String USER = "deployer";
  private static final String PASSWORD = "deploy-1!";
  /** The ports of WildFly's standalone.xml that the port offset moves. */
  private static final int[] PORTS = {8009, 8080, 8443, 9990, 9993, 4712, 4713};

  /**
   * Static, so one temporary folder outlives each test: it is the server's base dir, whose
   * data/content a test inspects, and it holds the copied configuration.
   */
  @TempDir static File base;
  private static File home;
  private static String vmArguments;
  private static J2EEProcess wildfly;

  @TempDir File dir;
  private Project project;

  @BeforeAll
  static void startWildFly() throws Exception {
    home = new File(System.getProperty("wildfly.home"));
    File config = new File(base, "configuration");
    config.mkdirs();
    // Copies every file of the home's standalone configuration, so the user added next lands in
    // the copy and not in the home.
    try (Stream<Path> files = Files.list(new File(home, "standalone/configuration").toPath())) {
      for (Path file : (Iterable<Path>)files::iterator) Files.copy(file, config.toPath().resolve(file.getFileName()));
    }
    // The -sc option points add-user.sh at the copy. run fails the setup with the script's output
    // unless the script exits with 0.
    run(new File(home, "bin/add-user.sh").getPath(), "-u", USER, "-p", PASSWORD, "-sc", config.getPath(), "-s");
    // The base and config dirs point the server at the copies, and one offset shifts every port in
    // PORTS. local stores these arguments in each configuration it makes.
    vmArguments = "-Djboss.server.base.dir=" + base + " -Djboss.server.config.dir=" + config +
                  " -Djboss.socket.binding.port-offset=" + freeOffset();

    CommonStrategy configuration = local(HostStart.start(new File(base, "project"), line -> {}));
    deployment(configuration, "first.war");
    deployment(configuration, "second.war");
    // Kept so tests can reach the run's configuration and instance, and so stopWildFly can destroy
    // the process.
    wildfly = run(configuration);
  }

  @AfterAll
  static void stopWildFly() {
    // Null when the setup failed before run returned.
    if (wildfly != null) ((ProcessHandler)wildfly).destroyProcess();
  }

  /** Runs the configuration as the host does: the state of its run, executed. */
  private static J2EEProcess run(CommonStrategy configuration) throws Exception {
    // getState builds the run state for the executor and execute starts it. The resulting process
    // handler is the J2EEProcess that tests read the configuration and instance from. A refused
    // connection surfaces from this call as the ExecutionException one test expects.
    Executor executor = DefaultRunExecutor.getRunExecutorInstance();
    return (J2EEProcess)configuration.getState(executor, new ExecutionEnvironment(configuration, executor, configuration.getProject(), null))
      .execute(executor, new ProgramRunner() {}).getProcessHandler();
  }

  @BeforeEach
  void start() throws Exception {
    // A fresh project per test, in that test's own temporary dir; the WildFly stays shared.
    project = HostStart.start(new File(dir, "project"), line -> {});
  }

  /** A local run configuration over the WildFly, with the VM arguments and credentials a stored run configuration holds. */
  private static CommonStrategy local(Project project) throws Exception {
    // true selects the local factory, whose model then gets the shared VM arguments.
    CommonStrategy configuration = configuration(project, server(home), true);
    load((JBossServerModel)configuration.getServerModel(), "VM_ARGUMENTS", vmArguments);
    return configuration;
  }

  /**
   * Builds the option elements a stored model holds, one per name-value pair, with USERNAME and
   * PASSWORD added last. Options must come in pairs, since an odd count fails at values.get(i +
   * 1).
   */
  private static void load(JBossServerModel model, String... options) throws Exception {
    Element element = new Element("settings");
    List<String> values = new ArrayList<String>(Arrays.asList(options));
    values.addAll(List.of("USERNAME", USER, "PASSWORD", PASSWORD));
    for (int i = 0; i < values.size(); i += 2) {
      element.addContent(new Element("option").setAttribute("name", values.get(i)).setAttribute("value", values.get(i + 1)));
    }
    model.readExternal(element);
  }

  private static DeploymentModel deployment(CommonStrategy configuration, String name) throws Exception {
    // The artifact manager sets the output path and war writes a one-page archive there.
    // getOrCreateModel adds the artifact to the configuration's deployments.
    Artifact artifact = ArtifactManager.getInstance(configuration.getProject()).addArtifact(name, WAR, null);
    war(new File(artifact.getOutputFilePath()));
    return configuration.getDeploymentSettings().getOrCreateModel(artifact);
  }

  @Test
  void deployRedeployAndUndeployThroughTheManagementInterface() throws Exception {
    // The startup run's configuration, so new deployments go to the shared WildFly.
    CommonStrategy configuration = wildfly.getCommonStrategy();
    // The port the running server answers HTTP on.
    int http = ((JBossLocalModel)configuration.getServerModel()).getLocalPort();
    JavaeeServerInstance instance = (JavaeeServerInstance)wildfly.getServerInstance();
    // the run deployed its configuration's WARs once WildFly said it was running
    for (DeploymentModel war : configuration.getDeploymentModels()) {
      assertEquals(DeploymentStatus.DEPLOYED, instance.getDeploymentStatus(war), instance.getDeploymentError(war));
    }
    // Each WAR is served under its name without .war, so first.war is at /first.
    assertEquals("<html/><html/>", page(http, "/first/index.html") + page(http, "/second/index.html"));
    DeploymentModel shop = deployment(configuration, "shop.war");

    configuration.getDeploymentProvider().doDeploy(project, instance, shop);
    assertEquals(DeploymentStatus.DEPLOYED, instance.getDeploymentStatus(shop), instance.getDeploymentError(shop));
    assertEquals("<html/>", page(http, "/shop/index.html"));

    // A second deploy of the same WAR replaces the one already there. updateDeploymentStatus then
    // asks the server again, and the WAR must still be found.
    configuration.getDeploymentProvider().doDeploy(project, instance, shop);
    assertEquals(DeploymentStatus.DEPLOYED, instance.getDeploymentStatus(shop), "deployed again over the one there");
    instance.updateDeploymentStatus(shop);
    assertEquals(DeploymentStatus.DEPLOYED, instance.getDeploymentStatus(shop));

    instance.startUndeploy(shop);
    assertEquals(DeploymentStatus.NOT_DEPLOYED, instance.getDeploymentStatus(shop));
    // page gives null for a 404, so this shows the context is gone.
    assertNull(page(http, "/shop/index.html"));

    DeploymentModel broken = deployment(configuration, "broken.war");
    // Writing text over the archive makes the server reject it while reading its structure, and
    // the instance reports the server's error text.
    write(broken.getDeploymentSource().getFile(), "not a zip");
    instance.startDeploy(broken);
    assertEquals(DeploymentStatus.FAILED, instance.getDeploymentStatus(broken));
    assertTrue(instance.getDeploymentError(broken).contains("Failed to process phase STRUCTURE"), instance.getDeploymentError(broken));
  }

  @Test
  void remoteAndAs70ServersGetTheirOwnOperations() throws Exception {
    CommonStrategy configuration = configuration(project, server(home), false);
    JBossRemoteModel model = (JBossRemoteModel)configuration.getServerModel();
    load(model);
    JBossLocalModel running = (JBossLocalModel)local(project).getServerModel();
    // The remote model gets the management port of the running WildFly. It reads that port from a
    // local model with the same VM arguments, and so the same offset.
    model.setServerPort(running.getServerPort());
    int http = running.getLocalPort();
    DeploymentModel shop = deployment(configuration, "shop.war");
    // a remote run starts no process: its instance connects and deploys the configuration's deployments
    J2EEProcess remote = run(configuration);
    JavaeeServerInstance instance = (JavaeeServerInstance)remote.getServerInstance();
    assertEquals(DeploymentStatus.DEPLOYED, instance.getDeploymentStatus(shop), instance.getDeploymentError(shop));
    assertEquals("<html/>", page(http, "/shop/index.html"));
    // data/content lies under the base dir that the VM arguments set.
    assertTrue(new File(base, "data/content").list().length > 0, "a remote server is sent the archive's bytes");

    File share = new File(dir, "share");
    // Both dirs are the same folder because the server and the test share one machine. The
    // exploded WAR copied to the local dir is then read by the server at the remote path.
    model.LOCAL_STAGING_DIR = share.getPath();
    model.REMOTE_STAGING_DIR = share.getPath();
    // An exploded artifact is a folder; the check below finds it copied into the staging dir.
    Artifact site = ArtifactManager.getInstance(project).addArtifact("site.war", ExplodedWarArtifactType.getInstance(), null);
    write(new File(site.getOutputFilePath(), "index.html"), "<p/>");
    DeploymentModel siteDeployment = configuration.getDeploymentSettings().getOrCreateModel(site);
    instance.startDeploy(siteDeployment);
    assertEquals(DeploymentStatus.DEPLOYED, instance.getDeploymentStatus(siteDeployment), instance.getDeploymentError(siteDeployment));
    assertTrue(new File(share, "site.war/index.html").isFile(), "a folder is staged where the server reads it");
    assertEquals("<p/>", page(http, "/site/index.html"));
    instance.startUndeploy(shop);
    instance.startUndeploy(siteDeployment);
    // Shut down so that the next start reconnects under the changed version.
    instance.shutdown();

    ((JavaeePersistentData)configuration.getApplicationServer().getPersistentData()).VERSION = "7.0.2.Final";
    DeploymentModel admin = deployment(configuration, "admin.war");
    instance.start();
    instance.startDeploy(admin);
    assertEquals(DeploymentStatus.DEPLOYED, instance.getDeploymentStatus(admin), "7.0 adds, then deploys: " + instance.getDeploymentError(admin));
    assertEquals("<html/>", page(http, "/admin/index.html"));
    instance.startUndeploy(admin);
    instance.shutdown();
  }

  @Test
  void aRefusedLoginEndsTheRunAtOnceWithTheServersAnswer() throws Exception {
    CommonStrategy configuration = configuration(project, server(home), false);
    JBossRemoteModel model = (JBossRemoteModel)configuration.getServerModel();
    load(model);
    model.setServerPort(((JBossLocalModel)local(project).getServerModel()).getServerPort());
    // The port is right and only the password is wrong, so the management interface answers with
    // HTTP 401.
    model.setPassword("wrong");
    // The run must fail within 30 seconds of this mark.
    long start = System.currentTimeMillis();
    ExecutionException refused = assertThrows(ExecutionException.class, () -> run(configuration));
    assertTrue(refused.getMessage().contains("HTTP 401"), refused.getMessage());
    assertTrue(System.currentTimeMillis() - start < 30000, "the run does not wait for a server that has answered");
  }

  @Test
  void as6DeploysThroughTheMainDeployerOverJmx() throws Exception {
    // The deploy folder of the default server configuration of the home made below. The checks
    // look for the WAR appearing and disappearing there.
    File deployDir = new File(dir, "as6/server/default/deploy");
    try (JBossJmxServer jmx = new JBossJmxServer(deployDir)) {
      File home = as6(new File(dir, "as6"), "6.1.0.Final");
      // The set's offset is the JMX server's port minus 1090, so the server port 1090 shifted by
      // it is the port JBossJmxServer listens on. This matches 1090 + 100 = 1190 in
      // JBossBindingConfigTest.
      write(new File(home, "server/default/conf/bindingservice.beans/META-INF/bindings-jboss-beans.xml"),
            "<deployment><bean name=\"ServiceBindingManagementObject\"><constructor><parameter>here</parameter></constructor></bean>" +
            "<bean name=\"Here\" class=\"org.jboss.services.binding.impl.ServiceBindingSet\"><constructor><parameter>here</parameter>" +
            "<parameter/><parameter>" + (jmx.getPort() - 1090) + "</parameter></constructor></bean></deployment>");
      CommonStrategy configuration = configuration(project, server(home), true);
      DeploymentModel shop = deployment(configuration, "shop.war");
      // Made directly, without a run, then started and shut down by hand.
      JavaeeServerInstance instance = new JavaeeServerInstance(configuration);
      instance.start();
      instance.startDeploy(shop);
      assertEquals(DeploymentStatus.DEPLOYED, instance.getDeploymentStatus(shop));
      assertTrue(new File(deployDir, "shop.war").isFile());
      instance.startUndeploy(shop);
      assertEquals(DeploymentStatus.NOT_DEPLOYED, instance.getDeploymentStatus(shop));
      assertFalse(new File(deployDir, "shop.war").exists());
      instance.shutdown();
    }
  }

  @Test
  void agentRunsInAProcessOfItsOwn() throws Exception {
    CommonStrategy configuration = local(project);
    JBossLocalModel model = (JBossLocalModel)configuration.getServerModel();
    DeploymentModel shop = deployment(configuration, "agent.war");
    JavaeeServerInstance instance = new JavaeeServerInstance(configuration);
    // Builds the admin over a factory whose agent runs in a process of its own, with getJdk
    // overridden to return null.
    JavaeeAdmin admin = new JBoss71AdminServerImpl(new ProcessAgentProxyFactory(instance) {
      protected Sdk getJdk() {
        return null;
      }
    }, new ArrayList<File>(), true);
    List<String> statuses = new ArrayList<String>();
    // Start messages and deploy callbacks share one list, so the check at the end also proves that
    // start reported nothing.
    admin.start("localhost", model.getServerPort(), USER, PASSWORD, message -> statuses.add(message));
    admin.startDeploy(shop, shop.getDeploymentSource().getFile(), (deployment, status, error) -> statuses.add(status + " " + error));
    admin.startUndeploy(shop, shop.getDeploymentSource().getFile(), (deployment, status, error) -> statuses.add(status + " " + error));
    admin.shutdown();
    assertEquals(List.of("DEPLOYED null", "NOT_DEPLOYED null"), statuses);
  }

  /** @return the page the server answers at that path, null when it has none */
  private static String page(int port, String path) throws IOException {
    // Uses loopback, as freeOffset does when it checks the ports.
    HttpURLConnection connection = (HttpURLConnection)new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), port, path).openConnection();
    try {
      // Any other error code makes getInputStream throw an IOException, which fails the test.
      if (connection.getResponseCode() == 404) return null;
      try (InputStream in = connection.getInputStream()) {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
    }
    finally {
      connection.disconnect();
    }
  }

  private static void run(String... command) throws Exception {
    // stderr is merged into stdout, and the output is read to its end before waitFor, so the
    // script cannot block on a full pipe. The output then serves as the failure message.
    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertEquals(0, process.waitFor(), output);
  }

  /** A port offset that moves every port of standalone.xml to a free one on loopback. */
  private static int freeOffset() throws IOException {
    while (true) {
      int offset;
      // The system picks a free loopback port, and the offset maps 9990, the management HTTP port,
      // onto it. The socket closes before the ports are checked, so that port is checked free
      // again.
      try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
        offset = socket.getLocalPort() - 9990;
      }
      // For example, port 50000 gives offset 40010 and ports 48019, 48090, 48453, 50000, 50003,
      // 44722 and 44723. If any of these is taken, or 9993 + offset passes 65535, another port is
      // drawn.
      if (offset > 0 && offset + 9993 < 65536 && Arrays.stream(PORTS).allMatch(port -> free(port + offset))) return offset;
    }
  }

  private static boolean free(int port) {
    // A successful bind shows the port is free at this moment only.
    try (ServerSocket ignored = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
      return true;
    }
    catch (IOException e) {
      return false;
    }
  }
}
