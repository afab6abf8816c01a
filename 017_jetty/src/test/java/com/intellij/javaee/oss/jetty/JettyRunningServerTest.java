/*
 * Copies the real Jetty distribution into a temporary home, runs one Jetty run configuration for
 * the whole class, and checks deployment through it step by step. The first two tests share one
 * Jetty process, one server instance and the files of its home, so @Order matters. The second test
 * ends that process with a restart, so it must run after the test that needs Jetty answering. The
 * third test uses its own configuration and its own home.
 */
package com.intellij.javaee.oss.jetty;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.j2ee.openapi.ex.DeploymentManagerEx;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.deployment.JavaeeDeploymentUtil;
import com.intellij.javaee.deployment.ui.DeploymentSettingsPanel;
import com.intellij.javaee.deployment.ui.actions.AddArtifactToDeployActionRunnable;
import com.intellij.javaee.oss.jetty.server.JettyDeploymentModel;
import com.intellij.javaee.oss.jetty.server.JettyLocalModel;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.run.execution.J2EEProcess;
import com.intellij.javaee.run.execution.update.RestartServerUpdatingPolicy;
import com.intellij.javaee.run.execution.update.UpdatingPolicy;
import com.intellij.javaee.run.execution.update.UpdatingRunningApplicationUtil;
import com.intellij.javaee.ui.packaging.WarArtifactType;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModulePointerManager;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.options.SettingsEditorGroup;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostProject;
import stubs.HostStart;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A Jetty run configuration, made through the registered configuration type as the host's "add configuration" does,
 * against the real Jetty 9.4 distribution the build unpacks (system property jetty.distribution): run once as the host
 * runs it, which starts Jetty with the command line of the startup policy (its HTTP and JMX ports free ports) and
 * connects the run's server instance.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class JettyRunningServerTest {
  /**
   * One static temporary folder holds the project, both Jetty homes and the built WARs for all
   * tests of the class.
   */
  @TempDir static File dir;
  private HostProject project;
  private File home;
  private CommonStrategy configuration;
  private J2EEProcess process;
  private JavaeeServerInstance instance;

  @BeforeAll
  void startJetty() throws Exception {
    project = HostStart.start(new File(dir, "project"), line -> {});
    home = new File(dir, "jetty");
    // runConfiguration writes a free HTTP port into start.ini and sets a free JMX port on the
    // model, so configuration.getPort() below is the port this Jetty listens on.
    configuration = (CommonStrategy)JettyHome.runConfiguration(project, home).getConfiguration();

    Executor executor = DefaultRunExecutor.getRunExecutorInstance();
    // The configuration is run as the host's Run action does, with a bare anonymous ProgramRunner;
    // the handler it returns is the J2EEProcess that gives access to the run's server instance.
    process = (J2EEProcess)configuration.getState(executor, new ExecutionEnvironment(configuration, executor, project, null))
      .execute(executor, new ProgramRunner() {}).getProcessHandler();
    instance = (JavaeeServerInstance)process.getServerInstance();
    // responseCode returns -1 while nothing listens, so a positive code shows Jetty was already
    // answering when execute returned; nothing is retried here.
    assertTrue(responseCode("/") > 0, "Jetty answers once the run has started");
  }

  @AfterAll
  void stopJetty() {
    // process is still null if startJetty failed before the run, and it is already terminated
    // after the restart test.
    if (process != null) ((ProcessHandler)process).destroyProcess();
  }

  @Test
  @Order(1)
  void deployByCopyReportsStatusOverJmxAndUndeployByDelete() throws Exception {
    // The version must start with "9.4." because this home holds the real distribution, not the
    // fixed 9.1 version that JettyHome.create writes.
    assertTrue(((JettyLocalModel)configuration.getServerModel()).getVersion().startsWith("9.4."), "version read from start.jar");
    // An external WAR file gives a JettyDeploymentModel; the WAR's only page reads "app", so the
    // page served identifies it.
    DeploymentModel app = configuration.getDeploymentProvider()
      .createNewDeploymentModel(configuration, JavaeeDeploymentUtil.getInstance().createExternalFileDeploymentSource(war(new File(dir, "app.war"), "app")));
    assertInstanceOf(JettyDeploymentModel.class, app);

    configuration.getDeploymentProvider().doDeploy(project, instance, app);
    // Deploying copies the WAR into the home's webapps folder, and Jetty picks it up on its own
    // later, so the status and the page are polled rather than read once.
    assertTrue(new File(home, "webapps/app.war").isFile());
    assertEquals(DeploymentStatus.DEPLOYED, awaitStatus(instance, app, DeploymentStatus.DEPLOYED));
    assertEquals("app", awaitPage("/app/", "app"));

    // Undeploying deletes the copy at once, and the instance reports NOT_DEPLOYED straight away.
    // The second status check waits until Jetty itself reports over JMX that the application is
    // gone. Only then does the page turn into a 404.
    instance.startUndeploy(app);
    assertFalse(new File(home, "webapps/app.war").exists());
    assertEquals(DeploymentStatus.NOT_DEPLOYED, instance.getDeploymentStatus(app));
    assertEquals(DeploymentStatus.NOT_DEPLOYED, awaitStatus(instance, app, DeploymentStatus.NOT_DEPLOYED), "Jetty dropped the application");
    assertEquals("HTTP 404", awaitPage("/app/", "HTTP 404"));
  }

  @Test
  @Order(2)
  void redeployCopiesTheRebuiltWarIntoTheRunningJettyAndRestartEndsIt() throws Exception {
    // The test writes the archive itself at the artifact's output path, so nothing is compiled.
    Artifact shop = ArtifactManager.getInstance(project).addArtifact("shop.war", WarArtifactType.getInstance(), null);
    File output = new File(shop.getOutputFilePath());
    war(output, "v1");
    // the Deployment tab offers the WAR archive artifact
    SettingsEditor<CommonStrategy> editor = configuration.getConfigurationEditor();
    // The configuration editor is a group whose second editor (index 1) is the Deployment tab.
    // resetFrom must run before the add action so the tab shows the configuration's current list,
    // and applyTo writes the added artifact back.
    DeploymentSettingsPanel deploymentTab = (DeploymentSettingsPanel)((SettingsEditorGroup<CommonStrategy>)editor).getEditors().get(1).getValue();
    editor.resetFrom(configuration);
    new AddArtifactToDeployActionRunnable(deploymentTab).run(null);
    editor.applyTo(configuration);
    assertEquals(List.of(shop), configuration.getDeployedArtifacts());

    // The WAR already at the output path is copied without compiling, and its context path /shop/
    // follows the file name shop.war.
    DeploymentManagerEx.getInstanceEx(project).deployArtifactsWithoutCompilation(instance, List.of(shop));
    assertEquals("v1", awaitPage("/shop/", "v1"));

    // rebuilt: the update action runs the policy the user picked, with the executor of the running process
    war(output, "v2");
    // The policy is found by the id "redeploy-artifacts" and must be among those offered for this
    // executor and configuration.
    Executor executor = UpdatingRunningApplicationUtil.getExecutor(process);
    UpdatingPolicy redeploy = UpdatingRunningApplicationUtil.findPolicy("redeploy-artifacts");
    assertTrue(UpdatingRunningApplicationUtil.getAvailablePolicies(executor, configuration, false).contains(redeploy));
    // The same output file now holds "v2", so seeing v2 at /shop/ shows that the running Jetty
    // replaced its deployed copy.
    redeploy.runUpdate(project, executor, instance, (ProcessHandler)process, false);
    assertEquals("v2", awaitPage("/shop/", "v2"));
    assertEquals(DeploymentStatus.DEPLOYED, awaitStatus(instance, configuration.getDeploymentModel(shop), DeploymentStatus.DEPLOYED));

    // restart: the configuration is found in the run manager and its Jetty is ended, to be started again by the host
    UpdatingRunningApplicationUtil.findPolicy(RestartServerUpdatingPolicy.ID).runUpdate(project, null, instance, (ProcessHandler)process, false);
    // Restart only ends the process here, because starting it again is left to the host. From this
    // point no Jetty runs for the class.
    assertTrue(((ProcessHandler)process).isProcessTerminated());
    assertEquals(-1, responseCode("/"), "Jetty ended");
    assertThrows(IllegalStateException.class, () -> instance.updateDeploymentStatus(configuration.getDeploymentModel(shop)),
                 "the run's server instance is shut down with its process");
  }

  @Test
  @Order(3)
  void aRunWhoseDeploymentFailsEndsItsJetty() throws Exception {
    // A separate home and configuration with fresh free ports, so this failing run shares no port
    // or file with the first Jetty.
    CommonStrategy broken = (CommonStrategy)JettyHome.runConfiguration(project, new File(dir, "broken")).getConfiguration();
    ModulePointerManager pointers = ModulePointerManager.getInstance(project);
    // The deployment source is a new empty Java module. The run is expected to fail with an
    // ExecutionException whose message starts with "nothing to deploy".
    broken.getDeploymentSettings().getOrCreateModel(JavaeeDeploymentUtil.getInstance().createModuleDeploymentSource(
      pointers.create(ModuleManager.getInstance(project).newModule(new File(dir, "web.iml").getPath(), "JAVA_MODULE"))));
    Executor executor = DefaultRunExecutor.getRunExecutorInstance();
    ExecutionException error = assertThrows(ExecutionException.class, () -> broken.getState(executor, new ExecutionEnvironment(broken, executor, project, null))
      .execute(executor, new ProgramRunner() {}));
    assertTrue(error.getMessage().startsWith("nothing to deploy"), error.getMessage());
    // Connecting to the configuration's HTTP port must fail, which shows the Jetty started for the
    // failed run was ended rather than left running.
    assertThrows(IOException.class, () -> new Socket("127.0.0.1", broken.getPort()).close(), "its Jetty ended");
  }

  /**
   * Writes WEB-INF/web.xml with an empty web-app element, plus index.html holding the given text,
   * which Jetty serves at the context root and awaitPage reads back.
   */
  private static File war(File war, String page) throws Exception {
    war.getParentFile().mkdirs();
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(war))) {
      out.putNextEntry(new ZipEntry("WEB-INF/web.xml"));
      out.write("<web-app/>".getBytes());
      out.putNextEntry(new ZipEntry("index.html"));
      out.write(page.getBytes());
    }
    return war;
  }

  /** The page Jetty serves at the path once it is the expected one, else the last one served (or the HTTP code). */
  private String awaitPage(String path, String expected) throws Exception {
    String page = null;
    // Tries up to 100 times, 100 ms apart (about 10 seconds), and stops as soon as the expected
    // text is served; the first try does not sleep.
    for (int i = 0; i < 100 && !expected.equals(page); i++) {
      if (i > 0) Thread.sleep(100);
      HttpURLConnection connection = open(path);
      try {
        // Answers other than 200 become "HTTP <code>", so a 404 can be awaited in the same way as
        // a page body.
        page = connection.getResponseCode() == 200 ? new String(connection.getInputStream().readAllBytes()) : "HTTP " + connection.getResponseCode();
      }
      finally {
        connection.disconnect();
      }
    }
    return page;
  }

  /** The HTTP code at the path, -1 while nothing answers at the port the integration reads from the server's settings. */
  private int responseCode(String path) throws IOException {
    // A refused or timed-out connection throws IOException, which becomes -1 so callers can assert
    // that nothing answers without catching anything.
    try {
      HttpURLConnection connection = open(path);
      try {
        return connection.getResponseCode();
      }
      finally {
        connection.disconnect();
      }
    }
    catch (IOException e) {
      return -1;
    }
  }

  private HttpURLConnection open(String path) throws IOException {
    // The port comes from configuration.getPort() on each call, which reads it from the home's
    // settings, here the jetty.port written into start.ini.
    HttpURLConnection connection = (HttpURLConnection)new URL("http://127.0.0.1:" + configuration.getPort() + path).openConnection();
    // The short connect timeout keeps an absent Jetty from stalling the polling loops. The longer
    // read timeout leaves time for a page while a WAR is being deployed.
    connection.setConnectTimeout(1000);
    connection.setReadTimeout(5000);
    return connection;
  }

  private static DeploymentStatus awaitStatus(JavaeeServerInstance instance, DeploymentModel deployment, DeploymentStatus expected)
    throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      // updateDeploymentStatus refreshes the stored status and getDeploymentStatus returns it. The
      // loop stops at the expected status or after about 10 seconds, and the caller asserts the
      // final value.
      instance.updateDeploymentStatus(deployment);
      if (instance.getDeploymentStatus(deployment) == expected) break;
      Thread.sleep(100);
    }
    return instance.getDeploymentStatus(deployment);
  }
}
