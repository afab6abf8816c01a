/*
 * Runs the older CloudBees run configuration end to end inside the stub host. One configuration,
 * made once for the class, is shared by all tests; the PER_CLASS lifecycle lets the @BeforeAll and
 * @AfterAll methods be instance methods. The server process started by the run test is also
 * shared, and stopServer destroys it. The tests check the type's factories and debug rule, run the
 * local server on free ports, deploy, serve and undeploy one web archive, and check that the
 * deployment editor stores the chosen ClickStack by its id.
 */
package com.intellij.javaee.cloudbees;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.javaee.appServerIntegrations.ApplicationServerUrlMapping;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.deployment.JavaeeDeploymentUtil;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.run.configuration.J2EEConfigurationFactory;
import com.intellij.javaee.run.execution.J2EEProcess;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.PortField;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostProject;
import stubs.HostStart;

import javax.swing.JComponent;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The "CloudBees" run configuration type (older model) as the host offers it: a local configuration made through its
 * factory, run as the host runs it: the startup policy starts the local CloudBees server on free ports, the run's server
 * instance connects its admin and the deployment provider deploys the one web archive.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class CBLocalRunTest {
  /**
   * Static, so one temporary directory serves every test of the class.
   */
  @TempDir static File dir;
  private HostProject project;
  private CBConfiguration type;
  private CommonStrategy configuration;
  /**
   * Set only by the run test; it stays null if that test never got to execute, which stopServer
   * checks.
   */
  private ProcessHandler process;

  @BeforeAll
  void createConfiguration() throws Exception {
    project = HostStart.start(new File(dir, "project"), line -> {});
    // Picks the registered CBConfiguration from the run configuration type extension point; the
    // test class fails to set up if none is registered.
    type = (CBConfiguration)ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList().stream()
      .filter(CBConfiguration.class::isInstance).findFirst().orElseThrow();
    // Makes a local configuration through the type's local factory, for an account with the
    // fixture's correct password.
    configuration = (CommonStrategy)J2EEConfigurationFactory.getInstance()
      .addAppServerConfiguration(project, type.getLocalFactory(), CloudBeesFixture.account(CloudBeesFixture.PASSWORD)).getConfiguration();
  }

  @AfterAll
  void stopServer() {
    if (process != null) process.destroyProcess();
  }

  @Test
  void typeOffersOnlyLocalRunsOfTheIntegration() {
    ConfigurationFactory[] factories = type.getConfigurationFactories();
    assertEquals(1, factories.length);
    assertSame(type.getLocalFactory(), factories[0]);
    CBIntegration integration = CBIntegration.getInstance();
    assertEquals("CloudBees", type.getDisplayName());
    // isDebugAllowed answers true for the argument true and false for false.
    assertTrue(integration.isDebugAllowed(true));
    assertFalse(integration.isDebugAllowed(false));
    assertInstanceOf(CBLocalModel.class, configuration.getServerModel());
    assertEquals(8080, configuration.getServerModel().getDefaultPort());
  }

  @Test
  void runStartsTheLocalServerAndDeploysTheSingleWar() throws Exception {
    CBLocalModel model = (CBLocalModel)configuration.getServerModel();
    // With no deployment yet, the local model's check rejects the configuration with this message.
    RuntimeConfigurationException none = assertThrows(RuntimeConfigurationException.class, model::checkConfiguration);
    assertEquals("There should be single deployment", none.getMessage());

    DeploymentModel app = configuration.getDeploymentSettings().getOrCreateModel(
      JavaeeDeploymentUtil.getInstance().createExternalFileDeploymentSource(CloudBeesFixture.war(new File(dir, "my_app.war"), "hello")));
    assertInstanceOf(CBDeploymentModel.class, app);
    assertEquals("my-app", CBIntegration.getInstance().createDeploymentName(app), "underscores become hyphens");
    // Exactly one deployment now exists, so the check passes.
    model.checkConfiguration();

    // the Server tab edits the ports
    SettingsEditor<?> editor = model.getEditor();
    JComponent panel = editor.getComponent();
    List<PortField> ports = CloudBeesFixture.find(panel, PortField.class);
    // Free ports keep the run from clashing with anything already listening; field 0 is HTTP and
    // field 1 JNDI, in the editor's row order.
    ports.get(0).setNumber(CloudBeesFixture.freePort());
    ports.get(1).setNumber(CloudBeesFixture.freePort());
    ((SettingsEditor<CommonStrategy>)editor).applyTo(configuration);
    assertEquals(ports.get(0).getNumber(), model.HTTP_PORT_X);
    assertEquals(ports.get(1).getNumber(), model.JNDI_PORT);

    Executor executor = DefaultRunExecutor.getRunExecutorInstance();
    // Runs with the default run executor and an empty ProgramRunner; the process handler is kept
    // so stopServer can end the server.
    process = configuration.getState(executor, new ExecutionEnvironment(configuration, executor, project, null))
      .execute(executor, new ProgramRunner() {}).getProcessHandler();
    // The handler is a J2EEProcess here, and its server instance reports the deployment's status.
    JavaeeServerInstance instance = (JavaeeServerInstance)((J2EEProcess)process).getServerInstance();
    // The assertion expects the archive to be deployed by the time execute returns.
    assertEquals(DeploymentStatus.DEPLOYED, instance.getDeploymentStatus(app));
    ApplicationServerUrlMapping urls = CBIntegration.getInstance().getDeployedFileUrlProvider();
    String url = urls.getUrlForDeployedFile(instance, app, null, "index.html");
    assertEquals("http://localhost:" + model.HTTP_PORT_X + "/index.html", url, "a local run serves at the server's root");
    assertEquals("hello", page(url));

    instance.startUndeploy(app);
    assertEquals(DeploymentStatus.NOT_DEPLOYED, instance.getDeploymentStatus(app));
    // After undeploy the same URL answers 404, which page reports as "HTTP 404".
    assertEquals("HTTP 404", page(url));
  }

  @Test
  void deploymentEditorKeepsTheClickStack() throws Exception {
    // This model is made straight from the provider and is not added to the configuration.
    DeploymentModel model = configuration.getDeploymentProvider().createNewDeploymentModel(configuration,
      JavaeeDeploymentUtil.getInstance().createExternalFileDeploymentSource(new File(dir, "other.war")));
    SettingsEditor<DeploymentModel> editor = configuration.getDeploymentProvider()
      .createAdditionalDeploymentSettingsEditor(configuration, ((CBDeploymentModel)model).getDeploymentSource());
    ComboBox clickStack = CloudBeesFixture.find(editor.getComponent(), ComboBox.class).get(0);
    assertFalse(clickStack.isVisible(), "a local run has no ClickStack to choose");
    editor.resetFrom(model);
    assertEquals(CBContainerType.TOMCAT, clickStack.getSelectedItem());
    clickStack.setSelectedItem(CBContainerType.JBOSS);
    editor.applyTo(model);
    // The ClickStack is stored as the id "jboss" and read back through CBDeploymentModelData.
    assertEquals("jboss", ((CBDeploymentModelData)model).getContainerType().getId());
  }


  private static String page(String url) throws IOException {
    HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
    // Any status other than 200 returns its code as text instead of a body, for example "HTTP
    // 404".
    if (connection.getResponseCode() != 200) return "HTTP " + connection.getResponseCode();
    try (var in = connection.getInputStream()) {
      // The bytes are decoded with the platform's default charset; the test pages are short ASCII
      // text such as "hello".
      return new String(in.readAllBytes());
    }
  }
}
