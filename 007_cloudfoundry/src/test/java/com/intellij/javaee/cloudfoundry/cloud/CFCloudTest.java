/*
 * Drives the Cloud Foundry cloud type end to end against the shared far end. Helpers build an
 * account and connect through the type's connector. They turn the callback-based deploy, list and
 * undeploy calls into blocking ones: each callback completes a CompletableFuture, and the helper
 * waits on it with a timeout. Each test connects its own runtime and disconnects it in finally.
 * The far end and the apps left on it live on across tests through the fixture.
 */
package com.intellij.javaee.cloudfoundry.cloud;

import com.intellij.javaee.cloudfoundry.CFDeploymentType;
import com.intellij.javaee.cloudfoundry.CFVersion;
import com.intellij.javaee.cloudfoundry.CloudFoundryFixture;
import com.intellij.javaee.cloudfoundry.agent.wrappers.CFOrganization;
import com.intellij.javaee.cloudfoundry.agent.wrappers.CFSpacesDomain;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.deployment.DeploymentConfigurator;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.deployment.DeploymentLogManager;
import com.intellij.remoteServer.runtime.deployment.DeploymentRuntime;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;
import com.intellij.remoteServer.runtime.log.LoggingHandler;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.cloudfoundry.CloudFoundryFarEnd;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The cloud model on API v2: the cloud type the host creates connects a v2 runtime (its agent created by class name in
 * the CloudFoundrySrv2 module over the served client) to the far end, deploys with the staging log, the instance
 * lines and the link, lists, answers the synchronous queries and undeploys.
 */
class CFCloudTest {
  /**
   * Static, so JUnit shares one temporary directory across all tests of the class; Shop.war,
   * notes.war and Cart.war are all written into it.
   */
  @TempDir static File dir;
  private static CloudFoundryFarEnd farEnd;
  private static CFCloudType type;

  /**
   * Runs once before all tests; the cloud type is fetched only after project() has started the
   * host.
   */
  @BeforeAll
  static void start() throws Exception {
    farEnd = CloudFoundryFixture.farEnd();
    CloudFoundryFixture.project();
    type = CFCloudType.getInstance();
  }

  /**
   * The password is a parameter so that wrongPasswordIsNoConnection can pass a bad one. V2
   * accounts get organization acme and space dev, and other versions get empty strings.
   */
  static CFServerConfiguration account(String password, CFVersion version) {
    CFServerConfiguration configuration = type.createDefaultConfiguration();
    configuration.setVersion(version);
    configuration.setEmail(CloudFoundryFixture.EMAIL);
    configuration.setPassword(password);
    configuration.setApiUrl(farEnd.getUrl());
    configuration.setOrganization(version == CFVersion.V2 ? "acme" : "");
    configuration.setSpace(version == CFVersion.V2 ? "dev" : "");
    return configuration;
  }

  @SuppressWarnings("unchecked")
  static ServerRuntimeInstance<CFDeploymentConfiguration> connect(CFServerConfiguration configuration) throws Exception {
    // The future carries either the runtime or the error message string, so one get covers both
    // callbacks; the first completion wins, because complete ignores later values.
    CompletableFuture<Object> result = new CompletableFuture<>();
    ((ServerConnector<CFDeploymentConfiguration>)type.createConnector(configuration, new ServerTaskExecutor())).connect(
      new ServerConnector.ConnectionCallback<CFDeploymentConfiguration>() {
        public void connected(ServerRuntimeInstance<CFDeploymentConfiguration> instance) {
          result.complete(instance);
        }

        public void errorOccurred(String errorMessage) {
          result.complete(errorMessage);
        }
      });
    // get throws TimeoutException if neither callback fires within 30 seconds.
    Object connected = result.get(30, TimeUnit.SECONDS);
    // An error message becomes an AssertionError with that text, which wrongPasswordIsNoConnection
    // catches.
    if (connected instanceof String) throw new AssertionError((String)connected);
    return (ServerRuntimeInstance<CFDeploymentConfiguration>)connected;
  }

  /** Deploys the file with a deployment on the custom domain; the log's text and the outcome (the runtime or an error). */
  static Object[] deploy(ServerRuntimeInstance<CFDeploymentConfiguration> runtime, File file) throws Exception {
    CFDeploymentConfiguration configuration = new CFDeploymentConfiguration();
    configuration.setDefaultDomain(false);
    configuration.setDomain(CloudFoundryFixture.DOMAIN);
    return deploy(runtime, file, configuration);
  }

  /**
   * Returns a two-element array. Index 0 holds the accumulated log text. Index 1 holds the
   * DeploymentRuntime on success, or the error message String on failure.
   */
  static Object[] deploy(ServerRuntimeInstance<CFDeploymentConfiguration> runtime, File file, CFDeploymentConfiguration configuration)
    throws Exception {
    // The log may be written by another thread while this one reads it, so every access is
    // synchronized on the builder.
    StringBuilder log = new StringBuilder();
    LoggingHandler logging = new LoggingHandler() {
      public void print(String text) {
        synchronized (log) {
          log.append(text);
        }
      }

      // Hyperlinks are flattened into the text as [url], which is how the assertions match the
      // final "available at" line.
      public void printHyperlink(String url) {
        print("[" + url + "]");
      }
    };
    CompletableFuture<Object> outcome = new CompletableFuture<>();
    runtime.deploy(new DeploymentTask<CFDeploymentConfiguration>() {
      public DeploymentSource getSource() {
        return new DeploymentSource() {
          public File getFile() {
            return file;
          }

          public String getPresentableName() {
            return file.getName();
          }
        };
      }

      public CFDeploymentConfiguration getConfiguration() {
        return configuration;
      }
    }, new DeploymentLogManager() {
      public LoggingHandler getMainLoggingHandler() {
        return logging;
      }

      // Additional logs share the main handler, so staging output and instance output end up in
      // one string in arrival order.
      public LoggingHandler addAdditionalLog(String presentableName) {
        return logging;
      }
    }, new ServerRuntimeInstance.DeploymentOperationCallback() {
      public void succeeded(DeploymentRuntime deploymentRuntime) {
        outcome.complete(deploymentRuntime);
      }

      public void errorOccurred(String errorMessage) {
        outcome.complete(errorMessage);
      }
    });
    // Waits up to 60 seconds, twice the other waits, for the deploy to finish or fail.
    Object result = outcome.get(60, TimeUnit.SECONDS);
    // Reading under the same lock gives a consistent snapshot of whatever has been printed by the
    // time the outcome arrived.
    synchronized (log) {
      return new Object[]{log.toString(), result};
    }
  }

  /**
   * Collects names in the order addDeployment reports them. If listing failed, assertNull fails
   * with the error message as its actual value.
   */
  static List<String> deployments(ServerRuntimeInstance<CFDeploymentConfiguration> runtime) throws Exception {
    List<String> names = new ArrayList<>();
    CompletableFuture<Object> done = new CompletableFuture<>();
    runtime.computeDeployments(new ServerRuntimeInstance.ComputeDeploymentsCallback() {
      public void addDeployment(String deploymentName, DeploymentRuntime deploymentRuntime) {
        names.add(deploymentName);
      }

      public void succeeded() {
        done.complete(null);
      }

      public void errorOccurred(String errorMessage) {
        done.complete(errorMessage);
      }
    });
    assertNull(done.get(30, TimeUnit.SECONDS));
    return names;
  }

  /**
   * Same pattern as deployments: waits up to 30 seconds, and an error message makes assertNull
   * fail.
   */
  static void undeploy(DeploymentRuntime deployment) throws Exception {
    CompletableFuture<Object> done = new CompletableFuture<>();
    deployment.undeploy(new DeploymentRuntime.UndeploymentTaskCallback() {
      public void succeeded() {
        done.complete(null);
      }

      public void errorOccurred(String errorMessage) {
        done.complete(errorMessage);
      }
    });
    assertNull(done.get(30, TimeUnit.SECONDS));
  }

  /**
   * Deploys Shop.war on V2, and the far end then lists it as the app named shop.
   */
  @Test
  void deploysWithStagingLogAndLinkThenListsAndUndeploys() throws Exception {
    CFServerRuntimeInstanceV2 runtime = (CFServerRuntimeInstanceV2)connect(account(CloudFoundryFixture.PASSWORD, CFVersion.V2));
    try {
      Object[] deployed = deploy(runtime, CloudFoundryFixture.war(dir, "Shop.war"));
      String log = (String)deployed[0];
      assertInstanceOf(CFDeploymentRuntime.class, deployed[1], log);
      // The four phase lines must come first and in this order, followed by staging output; the
      // package line reports one entry because war writes only web.xml.
      assertTrue(log.startsWith("Creating...\nUploading...\nApplying settings...\nStarting...\n-----> Downloaded app package (1K, 1 entries)"), log);
      assertTrue(log.contains(" 1 of 1 instances running (1 running)\n"), log);
      assertTrue(log.endsWith("Application is available at [http://" + CloudFoundryFixture.DOMAIN + "]\n"), log);
      // Expects the app STARTED with 512M and x1, the custom domain in the first brackets and
      // empty second brackets; in the V1 test, the second brackets hold the bound service.
      assertEquals("STARTED 512M x1 [" + CloudFoundryFixture.DOMAIN + "] []", farEnd.describeApps().get("shop"));
      assertTrue(deployments(runtime).contains("shop"));

      // Six doubling values, from 64 through 2048.
      assertArrayEquals(new int[]{64, 128, 256, 512, 1024, 2048}, runtime.getAppSettingsRange().getMemoryChoices());
      CFSpacesDomain spaces = runtime.getSpacesDomain();
      // acme is looked up by name, so the order of organizations does not matter here; its spaces
      // must come back as dev then prod, the order they were seeded.
      CFOrganization acme = Arrays.stream(spaces.getOrganizations()).filter(o -> o.getName().equals("acme")).findFirst().orElseThrow();
      assertEquals(List.of("dev", "prod"), Arrays.asList(acme.getSpaces()));

      undeploy((DeploymentRuntime)deployed[1]);
      // After undeploy the far end no longer lists shop.
      assertNull(farEnd.describeApps().get("shop"));
    }
    finally {
      runtime.disconnect();
    }
  }

  /**
   * An archive holding only readme.txt: staging reports that no web application was found, and the
   * deploy callback gets "Cannot start instances".
   */
  @Test
  void anArchiveWithoutWebApplicationFailsToStart() throws Exception {
    ServerRuntimeInstance<CFDeploymentConfiguration> runtime = connect(account(CloudFoundryFixture.PASSWORD, CFVersion.V2));
    try {
      File notWeb = new File(dir, "notes.war");
      try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(notWeb))) {
        out.putNextEntry(new ZipEntry("readme.txt"));
      }
      Object[] deployed = deploy(runtime, notWeb);
      assertTrue(((String)deployed[0]).contains("-----> No web application found in the package\n"), (String)deployed[0]);
      // This compares the outcome slot with the error text, so a successful deploy fails here with
      // the runtime as the actual value.
      assertEquals("Cannot start instances", deployed[1], (String)deployed[0]);
    }
    finally {
      runtime.disconnect();
    }
  }

  /**
   * Uses the V1 deployment editor as a user would: reload the account's settings, add a service
   * through the services dialog, tick it in the table and apply, then deploy with the resulting
   * configuration.
   */
  @Test
  void v1DeploymentEditorReloadsAndEditsTheServicesThenTheV1AgentDeploysWithThem() throws Exception {
    CFServerConfiguration account = account(CloudFoundryFixture.PASSWORD, CFVersion.V1);
    File war = CloudFoundryFixture.war(dir, "Cart.war");
    DeploymentSource source = new DeploymentSource() {
      public File getFile() {
        return war;
      }

      public String getPresentableName() {
        return war.getName();
      }
    };
    DeploymentConfigurator<CFDeploymentConfiguration, CFServerConfiguration> configurator = type.createDeploymentConfigurator(CloudFoundryFixture.project());
    // The editor is bound to an unsaved RemoteServer that wraps the V1 account.
    SettingsEditor<CFDeploymentConfiguration> editor = configurator.createEditor(source, new RemoteServer<>("cf1", type, account));
    CFDeploymentConfiguration configuration = configurator.createDefaultConfiguration(source);
    configuration.setDefaultDomain(false);
    configuration.setDomain(CloudFoundryFixture.DOMAIN);
    configuration.setType(CFDeploymentType.JAVA_WEB);
    // resetFrom loads the configuration into the panel before any button is clicked.
    editor.resetFrom(configuration);
    JComponent panel = editor.getComponent();
    button(panel, "Reload").doClick();
    // After Reload, at least one combo box in the panel must hold exactly 7 items.
    assertTrue(CloudFoundryFixture.find(panel, JComboBox.class).stream().anyMatch(c -> c.getItemCount() == 7), "the memory choices up to the limit");

    // setTestDialog makes the modal dialog run this callback instead of waiting for a user. The
    // callback types cache into the first text field, clicks Add and returns OK.
    DialogWrapper.setTestDialog(dialog -> {
      CloudFoundryFixture.find(dialog.getContentPanel(), JTextField.class).get(0).setText("cache");
      button(dialog.getContentPanel(), "Add").doClick();
      return DialogWrapper.OK_EXIT_CODE;
    });
    try {
      button(panel, "Edit services").doClick();
    }
    finally {
      DialogWrapper.setTestDialog(null);
    }
    // The Add click created the service on the far end, not only in the panel.
    assertTrue(farEnd.getServiceNames().contains("cache"));
    JTable services = CloudFoundryFixture.find(panel, JTable.class).get(0);
    // Column 1 holds service names and column 0 the tick; every row named cache is ticked through
    // the model.
    for (int row = 0; row < services.getRowCount(); row++) {
      if ("cache".equals(services.getModel().getValueAt(row, 1))) services.getModel().setValueAt(true, row, 0);
    }
    // applyTo copies the ticked services into the configuration, and only cache is expected there.
    editor.applyTo(configuration);
    assertEquals(List.of("cache"), configuration.getApplicationServices().getServiceNames());

    ServerRuntimeInstance<CFDeploymentConfiguration> runtime = connect(account);
    try {
      Object[] deployed = deploy(runtime, war, configuration);
      assertInstanceOf(CFDeploymentRuntime.class, deployed[1], (String)deployed[0]);
      assertEquals("STARTED 512M x1 [http://" + CloudFoundryFixture.DOMAIN + "] [cache]", farEnd.describeApps().get("cart"));
      undeploy((DeploymentRuntime)deployed[1]);
    }
    finally {
      runtime.disconnect();
    }
  }

  /**
   * Returns the first button whose text is exactly this string, in find's depth-first order;
   * orElseThrow fails the test if none matches.
   */
  private static AbstractButton button(JComponent component, String text) {
    return CloudFoundryFixture.find(component, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
  }

  /**
   * connect throws an AssertionError carrying the error message, so this checks that the far end's
   * refusal text reaches the caller.
   */
  @Test
  void wrongPasswordIsNoConnection() {
    AssertionError error = assertThrows(AssertionError.class, () -> connect(account("wrong", CFVersion.V2)));
    assertTrue(error.getMessage().contains("Access token denied"), error.getMessage());
  }

  @Test
  void accountConfigurableLoadsOrganizationsAndSpaces() {
    CFServerConfiguration configuration = account(CloudFoundryFixture.PASSWORD, CFVersion.V2);
    RemoteServer<CFServerConfiguration> server = new RemoteServer<>("cf", type, configuration);
    // performSync runs the task and returns what run computed from the connected V2 runtime.
    CFSpacesDomain spaces = new CFConnectionTask<CFSpacesDomain, CFServerRuntimeInstanceV2>(null, "Load", server) {
      protected CFSpacesDomain run(CFServerRuntimeInstanceV2 runtime) throws com.intellij.remoteServer.util.ServerRuntimeException {
        return runtime.getSpacesDomain();
      }
    }.performSync();
    // Only the first organization is compared, so this expects acme to be listed first, with
    // spaces dev and prod in that order.
    assertEquals(Map.of("acme", List.of("dev", "prod")),
                 Map.of(spaces.getOrganizations()[0].getName(), Arrays.asList(spaces.getOrganizations()[0].getSpaces())));
  }
}
