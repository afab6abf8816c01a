/*
 * PER_CLASS makes one test instance for the whole class, so fields set in one test stay for the
 * next. @Order fixes the sequence: check, deploy, settings, stop and start, undeploy. Each test
 * after the first relies on the state the earlier ones leave behind. The far end, the run's
 * process and its server instance are shared, and @AfterAll ends the process and clears the dialog
 * handler.
 */
package com.intellij.javaee.cloudfoundry;

import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.javaee.cloudfoundry.application.service.AppServicesAction;
import com.intellij.javaee.cloudfoundry.application.settings.AppSettingsAction;
import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.oss.agent.DeploymentData;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.run.execution.J2EEProcess;
import com.intellij.javaee.view.ServersConfigManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.ui.DialogWrapper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import stubs.cloudfoundry.CloudFoundryFarEnd;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import java.io.File;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A Cloud Foundry run (older model, API v2): the configuration its type makes, on an account whose admin drives the v2
 * agent (created by class name in the CloudFoundrySrv2 module) against the far end: checks, deploy, status, the
 * servers view's application settings action, its listing of the cloud's applications and a deployment's Stop and
 * Start, undeploy.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CFRemoteServerTest {
  /**
   * Static, so JUnit creates it once for the class.
   */
  @TempDir static File dir;
  private CloudFoundryFarEnd farEnd;
  private CommonStrategy configuration;
  private CFDeploymentModel app;
  /**
   * Set by the deploy test. It stays null if that test fails before run returns, which is why
   * stop() checks it.
   */
  private ProcessHandler process;
  /**
   * Set by the deploy test and used by the tests after it, ending with undeploy.
   */
  private JavaeeServerInstance instance;

  @BeforeAll
  void createConfiguration() throws Exception {
    farEnd = CloudFoundryFixture.farEnd();
    configuration = CloudFoundryFixture.configuration(CFVersion.V2);
    app = CloudFoundryFixture.deployment(configuration, CloudFoundryFixture.war(dir, "Store.war"));
  }

  @AfterAll
  void stop() {
    DialogWrapper.setTestDialog(null);
    if (process != null) process.destroyProcess();
  }

  @Test
  @Order(1)
  void configurationChecksTheDomainAndTheAppUrl() throws Exception {
    // The account is the configuration's own persistent data, so changing it here changes what
    // checkConfiguration sees.
    CFPersistentData account = (CFPersistentData)configuration.getApplicationServer().getPersistentData();
    // An empty API URL fails with "Provider required". Restoring the far end's URL makes the same
    // check pass.
    account.API_URL = "";
    assertEquals("Provider required", assertThrows(RuntimeConfigurationException.class, configuration::checkConfiguration).getMessage());
    account.API_URL = farEnd.getUrl();
    configuration.checkConfiguration();
    assertEquals("http://" + CloudFoundryFixture.DOMAIN + "/", ((CFUrlMapping)CFIntegration.getInstance().getDeployedFileUrlProvider()).getUrlForDeployedFile(
      new JavaeeServerInstance(configuration), app));
    assertEquals(CFDeploymentType.STANDALONE, app.getType(), "an external file is no web artifact");
  }

  @Test
  @Order(2)
  void runDeploysThroughTheAgent() throws Exception {
    // run returns the process handler. Its server instance is the one whose deployment statuses
    // the tests poll.
    process = CloudFoundryFixture.run(configuration);
    instance = (JavaeeServerInstance)((J2EEProcess)process).getServerInstance();
    // waitFor polls the condition. On a timeout, the second lambda builds the failure text from
    // the status, the deployment error and the far end's apps.
    CloudFoundryFixture.waitFor(() -> instance.getDeploymentStatus(app) == DeploymentStatus.DEPLOYED,
                                () -> "the deployment: " + instance.getDeploymentStatus(app) + " " + instance.getDeploymentError(app) + " " + farEnd.describeApps());
    // The far end describes an app as its state, memory, instance count, routes and bound
    // services; here 128M, one instance, the fixture's domain, no services.
    assertEquals("STARTED 128M x1 [" + CloudFoundryFixture.DOMAIN + "] []", farEnd.describeApps().get("store"));
  }

  @Test
  @Order(3)
  void applicationSettingsActionRestartsWithTheEditedSettings() {
    AppSettingsAction action = new AppSettingsAction();
    AnActionEvent event = CloudFoundryFixture.event(configuration, app);
    // Both actions update the same event. The services action's update hides it.
    action.update(event);
    assertTrue(event.getPresentation().isEnabled());
    AppServicesAction services = new AppServicesAction();
    services.update(event);
    assertFalse(event.getPresentation().isVisible(), "API v2 has no services");

    DialogWrapper.setTestDialog(dialog -> {
      // The first combo is memory and the first text field is the instance count. That is why the
      // far end then reports 256M x2.
      JComboBox<?> memory = CloudFoundryFixture.find(dialog.getContentPanel(), JComboBox.class).get(0);
      memory.setSelectedItem(256);
      CloudFoundryFixture.find(dialog.getContentPanel(), JTextField.class).get(0).setText("2");
      return DialogWrapper.OK_EXIT_CODE;
    });
    action.actionPerformed(event);
    assertEquals("STARTED 256M x2 [" + CloudFoundryFixture.DOMAIN + "] []", farEnd.describeApps().get("store"));
    assertEquals(Integer.valueOf(256), app.getAppSettings().getMemory(), "the settings are kept in the deployment");
  }

  @Test
  @Order(4)
  void serversViewListsTheApplicationsAndItsActionsStopAndStartTheDeployment() throws Exception {
    ServersConfigManager view = ServersConfigManager.getInstance(CloudFoundryFixture.project());
    // The view lists the cloud's applications in the background, so it is polled until "store"
    // shows as started.
    CloudFoundryFixture.waitFor(() -> listed(view, true), () -> "the cloud's applications listed");
    AnActionEvent event = CloudFoundryFixture.event(configuration, app);
    // The actions are looked up by id, as the servers view registers them.
    AnAction stop = ActionManager.getInstance().getAction("JavaeeServersView.StopDeployment");
    stop.update(event);
    assertTrue(event.getPresentation().isEnabled());
    stop.actionPerformed(event);
    // Done only when both the view and the far end report the app as stopped.
    CloudFoundryFixture.waitFor(() -> listed(view, false) && farEnd.describeApps().get("store").startsWith("STOPPED"), () -> "stopped");

    // A new event, so Start is judged on a fresh presentation and not the one Stop's update left.
    event = CloudFoundryFixture.event(configuration, app);
    AnAction start = ActionManager.getInstance().getAction("JavaeeServersView.StartDeployment");
    start.update(event);
    assertTrue(event.getPresentation().isEnabled(), "a stopped application is deployed, not started");
    start.actionPerformed(event);
    CloudFoundryFixture.waitFor(() -> listed(view, true) && farEnd.describeApps().get("store").startsWith("STARTED"), () -> "started");
  }

  private boolean listed(ServersConfigManager view, boolean started) {
    DeploymentData[] deployments = view.getDeployments(configuration);
    // getDeployments returns null until the view has data. The match needs both the name and the
    // started flag.
    return deployments != null && Arrays.stream(deployments).anyMatch(d -> d.getName().equals("store") && d.isStarted() == started);
  }

  @Test
  @Order(5)
  void undeployStopsAndDeletesTheApplication() {
    instance.startUndeploy(app);
    // The status is checked right after startUndeploy, with no wait.
    assertEquals(DeploymentStatus.NOT_DEPLOYED, instance.getDeploymentStatus(app));
    assertNull(farEnd.describeApps().get("store"));
  }
}
