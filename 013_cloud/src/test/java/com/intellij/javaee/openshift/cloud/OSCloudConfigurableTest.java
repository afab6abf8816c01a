/*
 * Tests the v2 account settings page on account "dev" from an OpenShiftFixture built in a fresh
 * temporary folder for each test. The page loads the account's domains in the background and keeps
 * the saved domain while loading. Applying a chosen domain stores it together with the broker URL.
 * Editing the email clears the domain list, and an empty domain is refused without touching the
 * configuration.
 */
package com.intellij.javaee.openshift.cloud;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.openapi.options.ConfigurationException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.SwingUtilities;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The account settings page the cloud type creates, on an account of the broker stand-in.
 */
class OSCloudConfigurableTest {
  @TempDir File dir;
  private OpenShiftFixture fixture;
  private OSCloudConfiguration configuration;
  private OSCloudConfigurable configurable;

  @BeforeEach
  void start() throws Exception {
    fixture = new OpenShiftFixture(dir);
    configuration = fixture.server("dev").getConfiguration();
    configurable = (OSCloudConfigurable)OSCloudType.getInstance().createServerConfigurable(configuration);
    // reset fills the form from the configuration; the domain list arrives later, which the tests
    // poll for.
    configurable.reset();
  }

  @AfterEach
  void stop() {
    // The page is disposed before the fixture closes, so no domain loading is left talking to a
    // closed broker.
    configurable.disposeUIResources();
    fixture.close();
  }

  @Test
  void newAccountsAreOnThePresetServer() {
    OSCloudConfiguration fresh = OSCloudType.getInstance().createDefaultConfiguration();
    assertEquals(OSProvider.OPENSHIFT, fresh.getProvider());
    // The fixture's account carries no provider, unlike a fresh default account, which starts on
    // the preset server.
    assertNull(configuration.getProvider());
  }

  @Test
  void loadsTheDomainsOfTheAccountAndAppliesTheChosenOne() throws Exception {
    // Polls up to 30 seconds for at least two domains; if time runs out, the list assertion below
    // fails instead of hanging.
    long deadline = System.currentTimeMillis() + 30_000;
    while (configurable.myDomainComboBox.getItemCount() < 2 && System.currentTimeMillis() < deadline) Thread.sleep(50);
    List<Object> domains = new ArrayList<>();
    // Reads the items on the event thread so that items added there are seen.
    SwingUtilities.invokeAndWait(() -> {
      for (int i = 0; i < configurable.myDomainComboBox.getItemCount(); i++) domains.add(configurable.myDomainComboBox.getItemAt(i));
    });
    assertEquals(List.of("dev", "test"), domains);

    configurable.myDomainComboBox.setSelectedItem("test");
    assertTrue(configurable.isModified());
    configurable.apply();
    assertEquals("test", configuration.getDomain());
    assertEquals(fixture.broker.getUrl(), configuration.getLibraServer());
    // After apply, the form and the configuration agree again, so nothing counts as modified.
    assertFalse(configurable.isModified());
  }

  @Test
  void loadingTheDomainsKeepsTheAccountsDomain() throws Exception {
    OSCloudConfigurable page = (OSCloudConfigurable)OSCloudType.getInstance().createServerConfigurable(fixture.server("test").getConfiguration());
    page.reset();
    long deadline = System.currentTimeMillis() + 30_000;
    while (page.myDomainComboBox.getItemCount() < 2 && System.currentTimeMillis() < deadline) Thread.sleep(50);
    Object[] shown = new Object[1];
    // Reads the editor's text, which is what the page shows, so the test checks that loading did
    // not replace "test" with the first domain.
    SwingUtilities.invokeAndWait(() -> shown[0] = page.myDomainComboBox.getEditor().getItem());
    assertEquals("test", shown[0]);
    assertFalse(page.isModified());
    page.disposeUIResources();
  }

  @Test
  void editingTheEmailDropsTheDomainsAndADomainIsRequired() {
    // Changing the email empties the domain list at once; the count is checked with no wait.
    configurable.myEmailTextField.setText("other@example.org");
    assertEquals(0, configurable.myDomainComboBox.getItemCount());
    configurable.myDomainComboBox.setSelectedItem("");
    // An empty domain is refused with "Domain required", and the configuration keeps its old
    // domain "dev".
    ConfigurationException e = assertThrows(RuntimeConfigurationError.class, () -> configurable.apply());
    assertEquals("Domain required", e.getMessage());
    assertEquals("dev", configuration.getDomain());
  }
}
