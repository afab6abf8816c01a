/*
 * One test instance runs three ordered tests that share the far end, the run's process and its
 * server instance. Before any test, start() launches a JVM listening for a debugger and tells the
 * far end to report that JVM's address for the app's instance. The deployment is marked for
 * debugging before the run, so the deploy test finds a debug session attached to that address.
 * stop() ends the run, the debuggee and the dialog handler.
 */
package com.intellij.javaee.cloudfoundry;

import com.intellij.execution.ExecutionManager;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.javaee.cloudfoundry.application.service.AppServicesAction;
import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.run.execution.J2EEProcess;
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

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A Cloud Foundry run on API v1: the admin drives the v1 agent (CloudFoundrySrv module, over the v1-era client's stand-in)
 * against the far end; a debug deployment gets the debugger attached to the address the far end reports for its instance
 * (a JVM the test starts with JDWP on loopback), and the application services action creates and binds a service.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CFRemoteServerV1Test {
  @TempDir static File dir;
  private CloudFoundryFarEnd farEnd;
  private CommonStrategy configuration;
  private CFDeploymentModel app;
  private ProcessHandler process;
  private JavaeeServerInstance instance;
  private Process debuggee;

  @BeforeAll
  void start() throws Exception {
    farEnd = CloudFoundryFixture.farEnd();
    int port;
    // Port 0 makes the system pick a free port. The socket is closed right away so the debuggee
    // can bind that port.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    File idle = new File(dir, "Idle.java");
    // A single-file program, run straight from source by the java launcher. It sleeps for 120
    // seconds so it stays alive through the tests.
    Files.writeString(idle.toPath(), "public class Idle { public static void main(String[] a) throws Exception { Thread.sleep(120000); } }");
    // server=y makes the debuggee listen for the debugger, and suspend=n lets it run without
    // waiting. Its output goes to a log file in the temp directory.
    debuggee = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                                  "-agentlib:jdwp=transport=dt_socket,server=y,suspend=n,address=127.0.0.1:" + port, idle.getPath())
      .redirectErrorStream(true).redirectOutput(new File(dir, "debuggee.log")).start();
    // The far end hands this host and port to the IDE as the debug address of the app's instance.
    farEnd.setDebugAddress("127.0.0.1", port);
    configuration = CloudFoundryFixture.configuration(CFVersion.V1);
    app = CloudFoundryFixture.deployment(configuration, CloudFoundryFixture.war(dir, "Debug-Shop.war"));
    // Set before the run, so the deployment goes out as a debuggable web application.
    app.setType(CFDeploymentType.JAVA_WEB);
    app.setDebug(true);
  }

  @AfterAll
  void stop() {
    DialogWrapper.setTestDialog(null);
    if (process != null) process.destroyProcess();
    debuggee.destroy();
  }

  @Test
  @Order(1)
  void debugRunAttachesTheDebuggerToTheInstance() throws Exception {
    process = CloudFoundryFixture.run(configuration);
    instance = (JavaeeServerInstance)((J2EEProcess)process).getServerInstance();
    CloudFoundryFixture.waitFor(() -> instance.getDeploymentStatus(app) == DeploymentStatus.DEPLOYED,
                                () -> "the deployment: " + instance.getDeploymentStatus(app) + " " + instance.getDeploymentError(app) + " " + farEnd.describeApps());
    // The app name "debug-shop" is the WAR's name in lower case. This v1 run reports 512M and a
    // route that includes the scheme.
    assertEquals("STARTED 512M x1 [http://" + CloudFoundryFixture.DOMAIN + "] []", farEnd.describeApps().get("debug-shop"));
    // The debug session is shown under the configuration's name, " :: ", and the app's name.
    String session = configuration.getName() + " :: debug-shop";
    ExecutionManager executionManager = ExecutionManager.getInstance(CloudFoundryFixture.project());
    // The session appears in the background, so the shown contents are polled for that display
    // name.
    CloudFoundryFixture.waitFor(() -> executionManager.getContentManager().getShownContents().keySet().stream()
      .anyMatch(d -> d.getDisplayName().equals(session)), () -> "the debug session");
    RunContentDescriptor content = executionManager.getContentManager().getShownContents().keySet().stream()
      .filter(d -> d.getDisplayName().equals(session)).findFirst().orElseThrow();
    // The session's handler must be a ProcessWrapper around the same server instance the run
    // produced.
    assertSame(instance, ((ProcessWrapper)content.getProcessHandler()).getServerInstance());
  }

  @Test
  @Order(2)
  void servicesActionCreatesAndBindsAService() {
    AppServicesAction action = new AppServicesAction();
    AnActionEvent event = CloudFoundryFixture.event(configuration, app);
    action.update(event);
    assertTrue(event.getPresentation().isVisible() && event.getPresentation().isEnabled());
    DialogWrapper.setTestDialog(dialog -> {
      // The first text field takes the service name. The first combo must already show the first
      // offered service type before Add is clicked.
      CloudFoundryFixture.find(dialog.getContentPanel(), JTextField.class).get(0).setText("orders");
      assertEquals("mysql 5.1", String.valueOf(CloudFoundryFixture.find(dialog.getContentPanel(), JComboBox.class).get(0).getSelectedItem()));
      CloudFoundryFixture.find(dialog.getContentPanel(), JButton.class).stream().filter(b -> b.getText().equals("Add")).findFirst().orElseThrow().doClick();
      JTable table = CloudFoundryFixture.find(dialog.getContentPanel(), JTable.class).get(0);
      // Column 1 holds the service name and column 0 the bound flag. Only the "orders" row is
      // checked, and every other row is cleared.
      for (int row = 0; row < table.getRowCount(); row++) table.getModel().setValueAt("orders".equals(table.getModel().getValueAt(row, 1)), row, 0);
      return DialogWrapper.OK_EXIT_CODE;
    });
    action.actionPerformed(event);
    assertTrue(farEnd.getServiceNames().contains("orders"));
    // The services list in the far end's description of the app ends with [orders].
    assertTrue(farEnd.describeApps().get("debug-shop").endsWith("[orders]"), farEnd.describeApps().toString());
    assertEquals(List.of("orders"), app.getAppServices().getServiceNames(), "the bound services are kept in the deployment");
  }

  @Test
  @Order(3)
  void undeployStopsAndDeletesTheApplication() {
    // Checked right after startUndeploy: the status and the far end's removal of the app are
    // expected with no wait.
    instance.startUndeploy(app);
    assertEquals(DeploymentStatus.NOT_DEPLOYED, instance.getDeploymentStatus(app));
    assertNull(farEnd.describeApps().get("debug-shop"));
  }
}
