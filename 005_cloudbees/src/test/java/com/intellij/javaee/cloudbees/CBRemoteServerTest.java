/*
 * Checks the remote CloudBees run in four ordered steps that share one test instance and its
 * fields. createConfiguration builds the configuration and the deployment model once. Test 1 sets
 * the account that test 2's run needs. Test 2 starts the process and keeps the server instance
 * that tests 3 and 4 use, and test 4 undeploys what test 2 deployed. Running a test alone or out
 * of order leaves those fields null or the API server in another state.
 */
package com.intellij.javaee.cloudbees;

import com.intellij.diagnostic.logging.LogConsoleManager;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.AdditionalTabComponentManager;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.cloudbees.agent.CBAgentExtension;
import com.intellij.javaee.cloudbees.agent.database.CBDatabaseWrapper;
import com.intellij.javaee.cloudbees.agent.database.CBDatabaseWrapperImpl;
import com.intellij.javaee.cloudbees.agent.database.CBDatabasesModel;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.deployment.JavaeeDeploymentUtil;
import com.intellij.javaee.oss.agent.DeploymentData;
import com.intellij.javaee.oss.cloud.server.EmptyServerEditor;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.run.configuration.J2EEConfigurationFactory;
import com.intellij.javaee.run.configuration.JavaCommandLineStartupPolicy;
import com.intellij.javaee.run.execution.J2EEProcess;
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
import stubs.cloudbees.CloudBeesApiServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A remote CloudBees run (older model): the configuration the type makes with the remote server model, on the CloudBees
 * account, run as the host runs it; the admin drives the CloudBees agent (created by class name) against the CloudBees API's
 * replacement, which deploys, starts, stops, lists and undeploys the application and tails its logs into the console's tabs.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CBRemoteServerTest {
  /**
   * Expected deployment name of Remote_App.war, "acme/remote-app" with DOMAIN "acme"; test 1
   * checks it against getDeploymentName, and the later tests use it to look the application up on
   * the API server.
   */
  private static final String APP_ID = CloudBeesFixture.DOMAIN + "/remote-app";
  /**
   * Static, so the project and the war written under it stay in place for all four tests.
   */
  @TempDir static File dir;
  private CloudBeesApiServer api;
  private HostProject project;
  private CommonStrategy configuration;
  private CBServerModel model;
  /**
   * The one deployment model for the war; every test checks its status through the instance.
   */
  private DeploymentModel app;
  /**
   * Set by test 2; stays null if that test fails before the assignment, which stop allows for.
   */
  private ProcessHandler process;
  /**
   * Server instance of the running process, kept from test 2 for the admin in test 3 and the
   * undeploy in test 4.
   */
  private JavaeeServerInstance instance;

  @BeforeAll
  void createConfiguration() throws Exception {
    // Called first, so the cloudbees.api.url property is set before the host and the agents read
    // it, which happens once per run.
    api = CloudBeesFixture.api();
    // The host's output lines are dropped.
    project = HostStart.start(new File(dir, "project"), line -> {});
    // Setup fails here if no CBConfiguration is registered among the configuration types.
    CBConfiguration type = (CBConfiguration)ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList().stream()
      .filter(CBConfiguration.class::isInstance).findFirst().orElseThrow();
    // Kept as a field because test 1 checks it directly and test 3 creates the admin from it.
    model = new CBServerModel();
    // Built on the remote factory with this model, so the run goes through the model rather than a
    // local start.
    configuration = (CommonStrategy)J2EEConfigurationFactory.getInstance().createJ2EERunConfiguration(
      type.getRemoteFactory(), project, model, CBIntegration.getInstance(), false, (JavaCommandLineStartupPolicy)null);
    // The source is an external file: a war holding WEB-INF/web.xml and an index.html with the
    // text "remote".
    app = configuration.getDeploymentSettings().getOrCreateModel(JavaeeDeploymentUtil.getInstance()
      .createExternalFileDeploymentSource(CloudBeesFixture.war(new File(dir, "Remote_App.war"), "remote")));
  }

  @AfterAll
  void stop() {
    if (process != null) process.destroyProcess();
  }

  @Test
  @Order(1)
  void serverModelChecksTheAccount() throws Exception {
    // With no application server set, the configuration check fails.
    assertThrows(RuntimeConfigurationException.class, () -> configuration.checkConfiguration(), "no account chosen");
    configuration.setApplicationServer(CloudBeesFixture.account(""));
    // The account exists but has an empty password, and the model reports exactly "Password
    // required".
    assertEquals("Password required", assertThrows(RuntimeConfigurationException.class, model::checkConfiguration).getMessage());
    ApplicationServer account = CloudBeesFixture.account(CloudBeesFixture.PASSWORD);
    configuration.setApplicationServer(account);
    // With the fixture's password the check passes without an exception.
    model.checkConfiguration();
    assertInstanceOf(EmptyServerEditor.class, model.getEditor());
    assertEquals(80, model.getDefaultPort());
    assertEquals(0, model.getPredefinedLogFiles().length);
    assertEquals(APP_ID, model.getDeploymentName(app), "the deployment is named after the file, under the domain");
  }

  @Test
  @Order(2)
  void runDeploysThroughTheAgentAndTailsTheLogsIntoTabs() throws Exception {
    ((CBDeploymentModel)app).setContainerType(CBContainerType.TOMCAT7);
    Executor executor = DefaultRunExecutor.getRunExecutorInstance();
    // Runs with the default run executor and a runner that overrides nothing, keeping only the
    // process handler.
    process = configuration.getState(executor, new ExecutionEnvironment(configuration, executor, project, null))
      .execute(executor, new ProgramRunner() {}).getProcessHandler();
    instance = (JavaeeServerInstance)((J2EEProcess)process).getServerInstance();
    // Asserted without waiting, so the deployment must be finished by the time execute returns.
    assertEquals(DeploymentStatus.DEPLOYED, instance.getDeploymentStatus(app));
    Map<String, String> deployed = api.getApplication(APP_ID);
    assertEquals("active", deployed.get("status"));
    assertEquals("tomcat7", deployed.get("containerType"));
    assertEquals("war", deployed.get("archive_type"));

    Consoles consoles = new Consoles();
    // The tabs land in consoles.myTabs, one per application, titled after the name's last part
    // plus " Log".
    configuration.createAdditionalTabComponents(consoles, process);
    assertEquals(List.of("remote-app Log"), new ArrayList<>(consoles.myTabs.keySet()));
    api.log(APP_ID, "server", "started in 3 s");
    // Lines on the error stream show in the tab with an "ERROR: " prefix.
    api.log(APP_ID, "error", "boom");
    BufferedReader tab = new BufferedReader(consoles.myTabs.get("remote-app Log"));
    List<String> lines = new ArrayList<>();
    while (lines.size() < 3) lines.add(tab.readLine());
    // containsAll because the error line's place among the three is not fixed; only the server
    // log's own order is checked next.
    assertTrue(lines.containsAll(List.of("Deployed " + APP_ID, "started in 3 s", "ERROR: boom")), lines.toString());
    assertTrue(lines.indexOf("Deployed " + APP_ID) < lines.indexOf("started in 3 s"), "a log's lines keep their order");
  }

  @Test
  @Order(3)
  void agentExtensionStopsStartsListsAndKeepsTheDatabases() throws Exception {
    CBAdminServerImpl admin = (CBAdminServerImpl)model.createServerAdmin(instance);
    // The message callback fails the test on any message the admin reports while starting.
    admin.start(configuration.getHost(), configuration.getPort(), null, null, message -> fail(message));
    try {
      CBAgentExtension extension = (CBAgentExtension)admin.getAgentExtension();
      extension.stop(APP_ID);
      assertEquals("stopped", api.getApplication(APP_ID).get("status"));
      // Needed before the status read: the instance reports NOT_DEPLOYED only after this refresh.
      instance.updateDeploymentStatus(app);
      assertEquals(DeploymentStatus.NOT_DEPLOYED, instance.getDeploymentStatus(app), "a stopped application is not deployed");
      // A stopped application is still listed, just not started.
      assertTrue(Arrays.stream(extension.getDeployments()).anyMatch(d -> d.getName().equals(APP_ID) && !d.isStarted()));
      extension.start(APP_ID);
      DeploymentData started = Arrays.stream(extension.getDeployments()).filter(d -> d.getName().equals(APP_ID)).findFirst().orElseThrow();
      assertTrue(started.isStarted());

      CBDatabasesModel databases = extension.getDatabasesModel();
      assertEquals(0, databases.getDatabases().length);
      databases.setDatabases(new CBDatabaseWrapper[]{new CBDatabaseWrapperImpl(true, "orders", "shop", "pw")});
      // Setting a model with one database creates it on the API server under the account's domain.
      extension.setDatabasesModel(databases);
      assertEquals(List.of("orders"), api.getDatabaseNames(CloudBeesFixture.DOMAIN));
      CBDatabaseWrapper orders = extension.getDatabasesModel().getDatabases()[0];
      assertEquals("shop", orders.getUser());
      // Read back from the extension, the database carries its user and is no longer new.
      assertFalse(orders.isNew());
      databases.setDatabases(new CBDatabaseWrapper[0]);
      // Setting an empty array deletes the database again.
      extension.setDatabasesModel(databases);
      assertEquals(List.of(), api.getDatabaseNames(CloudBeesFixture.DOMAIN));
    }
    finally {
      // In finally, so the admin shuts down even when an assertion above fails.
      admin.shutdown();
    }
  }

  @Test
  @Order(4)
  void undeployStopsAndDeletesTheApplication() {
    instance.startUndeploy(app);
    // Checked right after startUndeploy with no wait.
    assertEquals(DeploymentStatus.NOT_DEPLOYED, instance.getDeploymentStatus(app));
    // getApplication returns null once the application is deleted.
    assertNull(api.getApplication(APP_ID));
  }

  /** The run's console: the log tabs it is given, by title. */
  private static class Consoles implements AdditionalTabComponentManager, LogConsoleManager {
    /**
     * A LinkedHashMap keeps tabs in the order they were added, so the key list compared in test 2
     * is order-aware.
     */
    final Map<String, Reader> myTabs = new LinkedHashMap<>();

    public void addLogConsole(String name, Reader reader, String id) {
      // A second tab with the same title replaces the first one's reader.
      myTabs.put(name, reader);
    }
  }
}
