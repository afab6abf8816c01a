/*
 * The tests share one far end and one project, both set up once before any test runs. They drive
 * the editors' real Swing components. Widgets are found by their text or their contents, and
 * buttons are pressed with doClick. Message boxes and dialogs are answered by test handlers that
 * record what they are shown. After each test those handlers are cleared, so a handler never
 * answers a dialog in a later test.
 */
package com.intellij.javaee.cloudfoundry;

import com.intellij.javaee.cloudfoundry.cloud.CFCloudConfigurable;
import com.intellij.javaee.cloudfoundry.cloud.CFCloudType;
import com.intellij.javaee.cloudfoundry.cloud.CFServerConfiguration;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.ui.DeploymentModelSettingsPanel;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.cloudfoundry.CloudFoundryFarEnd;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The Cloud Foundry editors: account settings of both models (organizations and spaces loaded through the v2 agent, Test
 * connection, the port shown where the URLs carry it, registering a user through the v1 agent), and the deployment
 * settings reloaded from the agent.
 */
class CFEditorsTest {
  /**
   * Static, so JUnit creates the directory once and every test in the class shares it.
   */
  @TempDir static File dir;
  /**
   * Started once in start(). One test lowers its memory limit and puts it back before finishing.
   */
  private static CloudFoundryFarEnd farEnd;
  /**
   * JUnit makes a new test instance for each test by default, so every test starts with an empty
   * list.
   */
  private final List<String> messages = new ArrayList<>();

  @BeforeAll
  static void start() throws Exception {
    farEnd = CloudFoundryFixture.farEnd();
    CloudFoundryFixture.project();
  }

  @AfterEach
  void reset() {
    // Clearing both handlers keeps a handler set by one test from answering the next test's
    // dialogs.
    Messages.setTestDialog(null);
    DialogWrapper.setTestDialog(null);
  }

  /**
   * Builds an account on the far end's URL with the fixture's credentials; every other field keeps
   * its default.
   */
  private static CFPersistentData account(CFVersion version) {
    CFPersistentData data = new CFPersistentData();
    data.setVersion(version);
    data.API_URL = farEnd.getUrl();
    data.USERNAME = CloudFoundryFixture.EMAIL;
    data.PASSWORD = CloudFoundryFixture.PASSWORD;
    return data;
  }

  private static AbstractButton button(JComponent component, String text) {
    // Matches the exact button text and takes the first match. If no button has that text,
    // orElseThrow fails the test.
    return CloudFoundryFixture.find(component, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
  }

  @Test
  @SuppressWarnings("unchecked")
  void accountEditorLoadsOrganizationsAndSpacesAndTestsTheConnection() throws Exception {
    SettingsEditor<CFPersistentData> editor =
      (SettingsEditor<CFPersistentData>)CFIntegration.getInstance().getApplicationServerHelper().createConfigurable();
    editor.resetFrom(account(CFVersion.V2));
    JComponent panel = editor.getComponent();
    // Load asks the agent for the organizations and spaces and fills the combo boxes with them.
    button(panel, "Load").doClick();
    List<JComboBox> combos = CloudFoundryFixture.find(panel, JComboBox.class);
    // The combo boxes have no names, so each is told apart by its items: one item, "acme".
    // String.valueOf is used because the items need not be strings.
    JComboBox organizations = combos.stream().filter(c -> c.getItemCount() == 1 && "acme".equals(String.valueOf(c.getItemAt(0))))
      .findFirst().orElseThrow();
    organizations.setSelectedIndex(0);
    // The spaces combo is the one with two items, the first being "dev". Selecting "prod" checks
    // that the editor applies the selected item and not just the first.
    JComboBox spaces = combos.stream().filter(c -> c.getItemCount() == 2 && "dev".equals(c.getItemAt(0))).findFirst().orElseThrow();
    spaces.setSelectedItem("prod");
    CFPersistentData applied = new CFPersistentData();
    editor.applyTo(applied);
    assertEquals("acme", applied.ORGANIZATION);
    assertEquals("prod", applied.SPACE);

    // Records each message and answers YES, so no real message box is shown.
    Messages.setTestDialog(message -> {
      messages.add(message);
      return Messages.YES;
    });
    button(panel, "Test connection").doClick();
    // Exactly one message is expected, the success text.
    assertEquals(List.of("Connection successful"), messages);
  }

  @Test
  @SuppressWarnings("unchecked")
  void accountEditorShowsThePortWhereTheUrlsCarryIt() throws Exception {
    CFPersistentDataEditor editor = (CFPersistentDataEditor)CFIntegration.getInstance().getApplicationServerHelper().createConfigurable();
    editor.resetFrom(account(CFVersion.V1));
    // The instance combo is the one with three items whose first is GLOBAL. The enum constant is
    // compared by identity.
    JComboBox instances = CloudFoundryFixture.find(editor.getComponent(), JComboBox.class).stream()
      .filter(c -> c.getItemCount() == 3 && c.getItemAt(0) == CFInstance.GLOBAL).findFirst().orElseThrow();
    // The port field is found by its text, which resetFrom set to the default port.
    JTextField port = CloudFoundryFixture.find(editor.getComponent(), JTextField.class).stream()
      .filter(f -> String.valueOf(CFPersistentData.DEFAULT_PORT).equals(f.getText())).findFirst().orElseThrow();
    instances.setSelectedItem(CFInstance.MICRO_OFFLINE);
    assertTrue(port.isVisible(), "micro-offline URLs carry the port");
    instances.setSelectedItem(CFInstance.LOCAL);
    assertFalse(port.isVisible(), "local URLs have none");

    // The same rule is checked through the configurable built from a server configuration. There
    // the location is given as the constant's name, and reset() must follow createComponent().
    CFServerConfiguration configuration = CFCloudType.getInstance().createDefaultConfiguration();
    configuration.setVersion(CFVersion.V1);
    configuration.setLocationId("MICRO_OFFLINE");
    CFCloudConfigurable configurable = new CFCloudConfigurable(configuration);
    JComponent component = configurable.createComponent();
    configurable.reset();
    assertTrue(CloudFoundryFixture.find(component, JLabel.class).stream().filter(l -> "Port:".equals(l.getText())).findFirst().orElseThrow().isVisible());
  }

  @Test
  void registersANewUserThroughTheV1Agent() throws Exception {
    CFPersistentDataEditor editor = (CFPersistentDataEditor)CFIntegration.getInstance().getApplicationServerHelper().createConfigurable();
    editor.resetFrom(account(CFVersion.V1));
    // The first text field receives the new e-mail address, and every password field receives
    // "pw", so any confirmation field matches the password. Returning OK submits the form.
    DialogWrapper.setTestDialog(dialog -> {
      CloudFoundryFixture.find(dialog.getContentPanel(), JTextField.class).get(0).setText("new@acme.example");
      for (JPasswordField field : CloudFoundryFixture.find(dialog.getContentPanel(), JPasswordField.class)) field.setText("pw");
      return DialogWrapper.OK_EXIT_CODE;
    });
    Messages.setTestDialog(message -> {
      messages.add(message);
      return Messages.YES;
    });
    // the button is enabled for local clouds only; its action runs on the account pointed at the far end
    Method registerUser = CFPersistentDataEditor.class.getDeclaredMethod("registerUser");
    // registerUser is private, so it is called by reflection. If the method is renamed,
    // getDeclaredMethod throws and the test fails.
    registerUser.setAccessible(true);
    registerUser.invoke(editor);
    assertEquals(List.of("Registration successful"), messages);
    // The far end must have the user, not just the success message.
    assertTrue(farEnd.hasUser("new@acme.example"));
    CFPersistentData applied = new CFPersistentData();
    editor.applyTo(applied);
    assertEquals("new@acme.example", applied.USERNAME, "the editor takes the registered credentials");
  }

  @Test
  @SuppressWarnings("unchecked")
  void deploymentTabReloadsTheMemoryChoicesUpToTheCloudsLimitFromTheAgent() throws Exception {
    CommonStrategy configuration = CloudFoundryFixture.configuration(CFVersion.V2);
    // A deployment of a WAR written into the shared temp directory, with its settings card loaded
    // from it before Reload is pressed.
    DeploymentModel deployment = CloudFoundryFixture.deployment(configuration, CloudFoundryFixture.war(dir, "reload.war"));
    DeploymentModelSettingsPanel card = new DeploymentModelSettingsPanel(deployment, configuration, configuration.getDeploymentProvider());
    card.loadFrom(deployment);
    // The lower limit is set only for the Reload click. The finally block restores 2048, so other
    // tests see the usual limit even if the click throws.
    farEnd.setMemoryLimit(1000);
    try {
      button(card.getMainPanel(), "Reload").doClick();
    }
    finally {
      farEnd.setMemoryLimit(2048);
    }
    JComboBox memory = CloudFoundryFixture.find(card.getMainPanel(), JComboBox.class).stream()
      .filter(c -> c.getItemCount() > 0 && c.getItemAt(c.getItemCount() - 1).equals(512)).findFirst().orElseThrow();
    // The count is 5: the default entry plus the four sizes from 64 to 512.
    assertEquals(5, memory.getItemCount(), "the default, and 64 to 512 megabytes");
    memory.setSelectedItem(256);
    // applyTo writes the selected memory choice into the deployment's application settings.
    card.applyTo(deployment);
    assertEquals(Integer.valueOf(256), ((CFDeploymentModel)deployment).getAppSettings().getMemory());
  }
}
