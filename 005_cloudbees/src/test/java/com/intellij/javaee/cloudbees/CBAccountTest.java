/*
 * Tests the account settings editor that the integration's server helper creates. Each test starts
 * the stub host and the CloudBees API fixture, and routes message dialogs into myMessages,
 * answering 0. One test steps a CBPersistentData through its checks and confirms that the editor's
 * inline error label matches the data's own check. It then points the local Maven repository at an
 * empty folder to see the client-library check take precedence. The other test clicks Test
 * connection with a correct, a wrong and an empty password.
 */
package com.intellij.javaee.cloudbees;

import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.javaee.appServerIntegrations.ApplicationServerPersistentDataEditor;
import com.intellij.openapi.ui.Messages;
import com.intellij.ui.components.JBLabel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostStart;

import javax.swing.JButton;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The settings of a CloudBees account as an application server (the integration's server helper makes them and their editor):
 * the checks, in order, shown inline, the client libraries, and Test connection against the CloudBees API's replacement.
 */
class CBAccountTest {
  @TempDir File dir;
  private final List<String> myMessages = new ArrayList<>();
  private CBPersistentDataEditor myEditor;

  @BeforeEach
  void createEditor() throws Exception {
    HostStart.start(new File(dir, "project"), line -> {});
    CloudBeesFixture.api();
    // Every dialog text is recorded in order, so later asserts can index myMessages by click.
    Messages.setTestDialog(message -> {
      myMessages.add(message);
      return 0;
    });
    ApplicationServerPersistentDataEditor<?> editor = CBIntegration.getInstance().getApplicationServerHelper().createConfigurable();
    myEditor = (CBPersistentDataEditor)editor;
  }

  @AfterEach
  void dropTestDialog() {
    Messages.setTestDialog(null);
    // Clears the repository override that the first test sets, so it does not carry over into
    // other tests.
    System.clearProperty("maven.repo.local");
  }

  @Test
  void checksComeInOrderAndShowInline() {
    CBPersistentData data = new CBPersistentData();
    assertEquals("Username required", error(data));
    data.USERNAME = CloudBeesFixture.EMAIL;
    assertEquals("Password required", error(data));
    data.PASSWORD = CloudBeesFixture.PASSWORD;
    assertEquals("Domain name required", error(data));
    data.DOMAIN_PREFIX = CloudBeesFixture.DOMAIN;
    assertNull(error(data));
    // With the default repository the libraries are found, so the download button stays disabled.
    assertFalse(button("Download client libraries").isEnabled(), "the libraries are in the local Maven repository");

    // without them, their check comes first, and Download tells what is missing
    System.setProperty("maven.repo.local", new File(dir, "empty").getPath());
    // All other fields are valid here, yet the missing libraries are now the reported error.
    assertEquals("Client libraries were not downloaded", error(data));
    assertTrue(button("Download client libraries").isEnabled());
    button("Download client libraries").doClick();
    // Download reports what is missing through a dialog, which lands first in myMessages.
    assertTrue(myMessages.get(0).startsWith("not in the local Maven repository: "), myMessages.toString());
  }

  @Test
  void testConnectionConnectsTheAgentWithTheEditedAccount() {
    CBPersistentData data = new CBPersistentData();
    data.DOMAIN_PREFIX = CloudBeesFixture.DOMAIN;
    data.USERNAME = CloudBeesFixture.EMAIL;
    data.PASSWORD = CloudBeesFixture.PASSWORD;
    myEditor.resetFrom(data);
    button("Test connection").doClick();
    assertEquals(List.of("Connection successful"), myMessages);

    data.PASSWORD = "wrong";
    myEditor.resetFrom(data);
    button("Test connection").doClick();
    // The second message is the failed connection with a wrong password, and it must carry HTTP
    // status 401.
    assertTrue(myMessages.get(1).startsWith("Cannot connect: ") && myMessages.get(1).contains("401"), myMessages.get(1));

    data.PASSWORD = "";
    myEditor.resetFrom(data);
    button("Test connection").doClick();
    // An empty password fails the check before any connection is tried, so the third message is
    // the check's own error.
    assertEquals("Password required", myMessages.get(2), "an invalid account is not connected");
  }

  /** The inline error the editor shows for the data; the data's own check gives the same. */
  private String error(CBPersistentData data) {
    myEditor.resetFrom(data);
    // The inline error label is the first JBLabel with an icon; orElseThrow fails the test if
    // there is none.
    JBLabel label = CloudBeesFixture.find(myEditor.getComponent(), JBLabel.class).stream().filter(l -> l.getIcon() != null).findFirst().orElseThrow();
    try {
      // The check runs with null arguments; if it passes the label must be hidden, and if it
      // throws the label must show the exception's exact message.
      data.checkConfiguration(null, null);
      assertFalse(label.isVisible());
      return null;
    }
    catch (RuntimeConfigurationException e) {
      assertTrue(label.isVisible());
      assertEquals(e.getMessage(), label.getText());
      return e.getMessage();
    }
  }

  private JButton button(String text) {
    // Buttons are found by their exact text; a missing one fails the test through orElseThrow.
    return CloudBeesFixture.find(myEditor.getComponent(), JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
  }
}
