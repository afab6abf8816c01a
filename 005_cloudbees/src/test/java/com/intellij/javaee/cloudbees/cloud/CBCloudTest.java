/*
 * Exercises the registered cloud type through its account page, its connector and the runtime the
 * connector yields. Each test gets a fresh temp dir and host start but shares the one API server
 * from CloudBeesFixture, so the deploy test deletes its application again. Callbacks are turned
 * into CompletableFutures waited on for 30 seconds, so a callback that never fires ends in a
 * timeout instead of a hang. connect is the shared route to a runtime for the deploy and
 * wrong-password tests, and Logs gathers console output by tab name.
 */
package com.intellij.javaee.cloudbees.cloud;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.javaee.cloudbees.CBContainerType;
import com.intellij.javaee.cloudbees.CloudBeesFixture;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.remoteServer.ServerType;
import com.intellij.remoteServer.configuration.deployment.DeploymentConfigurator;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.deployment.DeploymentLogManager;
import com.intellij.remoteServer.runtime.deployment.DeploymentRuntime;
import com.intellij.remoteServer.runtime.deployment.DeploymentStatus;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;
import com.intellij.remoteServer.runtime.log.LoggingHandler;
import com.intellij.remoteServer.util.CloudApplicationRuntime;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostStart;
import stubs.cloudbees.CloudBeesApiServer;

import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/**
 * CloudBees as a cloud (newer model): the registered cloud type's account page, its connector (the agent is created by
 * class name from the client libraries), deploying with the ClickStack chosen in its deployment settings, with the
 * application's log tab and link, the account's application list, undeploy and disconnect, against the CloudBees API's
 * replacement.
 */
class CBCloudTest {
  /**
   * An instance field, so each test gets its own directory.
   */
  @TempDir File dir;
  private CloudBeesApiServer api;
  private CBCloudType type;
  /**
   * With JUnit's default per-method lifecycle each test gets a new executor.
   */
  private final ServerTaskExecutor executor = new ServerTaskExecutor();

  @BeforeEach
  void start() throws Exception {
    // Started before ServerType.EP_NAME is read below; its output lines are dropped.
    HostStart.start(new File(dir, "project"), line -> {});
    // The first call in the run sets cloudbees.api.url; later calls return the same server.
    api = CloudBeesFixture.api();
    type = (CBCloudType)ServerType.EP_NAME.getExtensionList().stream().filter(CBCloudType.class::isInstance).findFirst().orElseThrow();
  }

  @Test
  void accountPageChecksAndKeepsTheAccount() throws Exception {
    assertEquals("CloudBees", type.getPresentableName());
    CBServerConfiguration configuration = type.createDefaultConfiguration();
    UnnamedConfigurable page = type.createServerConfigurable(configuration);
    List<JTextField> fields = fields(page);
    // With every field empty, the email is reported first.
    assertEquals("Email required", assertThrows(RuntimeConfigurationError.class, page::apply).getMessage());
    fields.get(0).setText(CloudBeesFixture.EMAIL);
    fields.get(1).setText("secret");
    // Email and password are filled, so the check moves on to the empty domain.
    assertEquals("Domain name required", assertThrows(RuntimeConfigurationError.class, page::apply).getMessage());
    // The failed apply wrote nothing, so the email is still null.
    assertNull(configuration.getEmail(), "a failed check stores nothing");
    fields.get(2).setText("acme");
    page.apply();
    // A full apply stores all three values: email, password and domain.
    assertEquals(List.of(CloudBeesFixture.EMAIL, "secret", "acme"), List.of(configuration.getEmail(), configuration.getPassword(), configuration.getDomainPrefix()));
    // Right after apply the fields match the configuration, so the page is not modified.
    assertFalse(page.isModified());
  }

  @Test
  void deployListUndeployAndDisconnect() throws Exception {
    @SuppressWarnings("unchecked")
    ServerRuntimeInstance<CBDeploymentConfiguration> runtime = (ServerRuntimeInstance<CBDeploymentConfiguration>)connect("secret").get(30, TimeUnit.SECONDS);
    File war = CloudBeesFixture.war(new File(dir, "Shop_App.war"), "shop");
    // Only the file and the presentable name are given; the runtime reads the war from getFile.
    DeploymentSource source = new DeploymentSource() {
      public File getFile() {
        return war;
      }

      public String getPresentableName() {
        return "shop";
      }
    };
    // the ClickStack chosen in the deployment settings the cloud type gives the host
    DeploymentConfigurator<CBDeploymentConfiguration, CBServerConfiguration> configurator = type.createDeploymentConfigurator(null);
    CBDeploymentConfiguration deployment = configurator.createDefaultConfiguration(source);
    SettingsEditor<CBDeploymentConfiguration> editor = configurator.createEditor(source, null);
    editor.resetFrom(deployment);
    // The first combo box in the editor holds the ClickStack; after applyTo, JBOSS reaches the API
    // server as "jboss".
    CloudBeesFixture.find(editor.getComponent(), JComboBox.class).get(0).setSelectedItem(CBContainerType.JBOSS);
    editor.applyTo(deployment);
    // The name comes from Shop_App.war under the domain: "acme/shop-app".
    assertEquals("acme/shop-app", runtime.getDeploymentName(source, deployment));
    Logs logs = new Logs();
    // Completed with the deployment runtime on success, or exceptionally with an AssertionError
    // carrying the error text.
    CompletableFuture<DeploymentRuntime> deployed = new CompletableFuture<>();
    runtime.deploy(new DeploymentTask<CBDeploymentConfiguration>() {
      public DeploymentSource getSource() {
        return source;
      }

      public CBDeploymentConfiguration getConfiguration() {
        return deployment;
      }
    }, logs, new ServerRuntimeInstance.DeploymentOperationCallback() {
      public void succeeded(DeploymentRuntime deploymentRuntime) {
        deployed.complete(deploymentRuntime);
      }

      public void errorOccurred(String errorMessage) {
        deployed.completeExceptionally(new AssertionError(errorMessage));
      }
    });
    DeploymentRuntime deploymentRuntime = deployed.get(30, TimeUnit.SECONDS);
    // The main log gets one line, with the URL printed as a hyperlink, which Logs shows in
    // brackets.
    assertEquals("Application is available at [http://shop-app.acme.cloudbees.net]\n", logs.text("main"));
    Map<String, String> application = api.getApplication("acme/shop-app");
    assertEquals(List.of("active", "jboss", "war"), List.of(application.get("status"), application.get("containerType"), application.get("archive_type")));
    api.log("acme/shop-app", "server", "ready");
    // The tail writes to the "Log" tab in the background, so await polls until the deploy line and
    // the logged line are both there.
    assertTrue(logs.await("Log", "Deployed acme/shop-app\nready\n"), logs.text("Log"));

    CompletableFuture<List<String>> listed = new CompletableFuture<>();
    runtime.computeDeployments(new ServerRuntimeInstance.ComputeDeploymentsCallback() {
      private final List<String> myApplications = new ArrayList<>();

      public void addDeployment(String deploymentName, DeploymentRuntime applicationRuntime) {
        // Each entry is the name plus the status of the CloudApplicationRuntime, so the check
        // below matches "acme/shop-app" with DEPLOYED.
        myApplications.add(deploymentName + " " + ((CloudApplicationRuntime)applicationRuntime).getStatus());
      }

      public void succeeded() {
        listed.complete(myApplications);
      }

      public void errorOccurred(String errorMessage) {
        listed.completeExceptionally(new AssertionError(errorMessage));
      }
    });
    // contains rather than equals, because the shared API server can hold other applications of
    // the same account. The untimed get in the message returns at once, as the future is already
    // complete.
    assertTrue(listed.get(30, TimeUnit.SECONDS).contains("acme/shop-app " + DeploymentStatus.DEPLOYED), listed.get().toString());

    CompletableFuture<Void> undeployed = new CompletableFuture<>();
    // Undeploy goes through the deployment runtime that the deploy callback returned.
    deploymentRuntime.undeploy(new DeploymentRuntime.UndeploymentTaskCallback() {
      public void succeeded() {
        undeployed.complete(null);
      }

      public void errorOccurred(String errorMessage) {
        undeployed.completeExceptionally(new AssertionError(errorMessage));
      }
    });
    undeployed.get(30, TimeUnit.SECONDS);
    assertNull(api.getApplication("acme/shop-app"));
    // Disconnect comes last; the runtime is not used afterwards.
    runtime.disconnect();
  }

  @Test
  void connectWithAWrongPasswordFails() throws Exception {
    CompletableFuture<ServerRuntimeInstance<?>> connected = connect("wrong");
    // get wraps the failure in an ExecutionException, and getCause unwraps the AssertionError made
    // from the error message.
    Throwable error = assertThrows(Exception.class, () -> connected.get(30, TimeUnit.SECONDS)).getCause();
    // The message carries the HTTP status 401 that the API server returns for the wrong password.
    assertTrue(error.getMessage().contains("401"), error.getMessage());
  }

  private CompletableFuture<ServerRuntimeInstance<?>> connect(String password) {
    // A fresh configuration with the fixture's email and domain; only the password varies between
    // callers.
    CBServerConfiguration configuration = type.createDefaultConfiguration();
    configuration.setEmail(CloudBeesFixture.EMAIL);
    configuration.setPassword(password);
    configuration.setDomainPrefix(CloudBeesFixture.DOMAIN);
    CompletableFuture<ServerRuntimeInstance<?>> result = new CompletableFuture<>();
    // Connector errors become an AssertionError holding the message, so callers see the text
    // through getCause.
    type.createConnector(configuration, executor).connect(new ServerConnector.ConnectionCallback() {
      public void connected(ServerRuntimeInstance serverRuntimeInstance) {
        result.complete(serverRuntimeInstance);
      }

      public void errorOccurred(String errorMessage) {
        result.completeExceptionally(new AssertionError(errorMessage));
      }
    });
    return result;
  }

  /** The account page's fields: email, password, domain. */
  private static List<JTextField> fields(UnnamedConfigurable page) {
    List<JTextField> all = CloudBeesFixture.find(page.createComponent(), JTextField.class);
    // find returns components in the order they were added; among the plain text fields the email
    // comes first and the domain second.
    JTextField domain = all.stream().filter(f -> !(f instanceof JPasswordField)).skip(1).findFirst().orElseThrow();
    JTextField email = all.stream().filter(f -> !(f instanceof JPasswordField)).findFirst().orElseThrow();
    // The password is the page's only JPasswordField.
    JTextField password = all.stream().filter(JPasswordField.class::isInstance).findFirst().orElseThrow();
    return List.of(email, password, domain);
  }

  /** The deployment's log consoles by name ("main" and the added ones); hyperlinks are shown in brackets. */
  private static class Logs implements DeploymentLogManager {
    /**
     * A ConcurrentHashMap of StringBuffers, because handlers may be written from threads other
     * than the test's while await reads.
     */
    private final Map<String, StringBuffer> myTexts = new ConcurrentHashMap<>();

    public LoggingHandler getMainLoggingHandler() {
      return handler("main");
    }

    public LoggingHandler addAdditionalLog(String presentableName) {
      return handler(presentableName);
    }

    private LoggingHandler handler(String name) {
      // The same name gives a handler on the same buffer, so asking again for a log appends to one
      // text.
      StringBuffer text = myTexts.computeIfAbsent(name, n -> new StringBuffer());
      return new LoggingHandler() {
        public void print(String s) {
          text.append(s);
        }

        public void printHyperlink(String url) {
          text.append('[').append(url).append(']');
        }
      };
    }

    String text(String name) {
      // String.valueOf gives "null" for a name that never got a handler, so failure messages show
      // "null" instead of throwing.
      return String.valueOf(myTexts.get(name));
    }

    boolean await(String name, String text) throws InterruptedException {
      // Polls up to 300 times at 100 ms, about 30 seconds, matching the futures' timeouts.
      for (int i = 0; i < 300 && !text.equals(text(name)); i++) Thread.sleep(100);
      return text.equals(text(name));
    }
  }
}
