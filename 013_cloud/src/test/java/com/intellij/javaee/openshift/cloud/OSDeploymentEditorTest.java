/*
 * Checks two things against a freshly started host project and broker from OpenShiftFixture. The
 * first is that the OpenShift deployment settings editor of a module in a Git repository with an
 * "openshift" remote round-trips the debug port and validates the deployment name. The second is
 * that the first registered project-structure detector recognises that repository as an OpenShift
 * application. Each test gets its own fixture and repository under the temporary folder, and the
 * fixture is closed afterwards.
 */
package com.intellij.javaee.openshift.cloud;

import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.remoteServer.configuration.deployment.ModuleDeploymentSource;
import com.intellij.remoteServer.util.CloudDeploymentNameConfiguration;
import com.intellij.remoteServer.util.importProject.CloudGitProjectStructureDetectorBase;
import com.intellij.ide.util.projectWizard.importSources.ProjectStructureDetector;
import com.intellij.openapi.extensions.ExtensionPointName;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.transport.URIish;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JTextField;
import java.io.File;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The deployment settings of a module cloned from an OpenShift application, and the import of such a module.
 */
class OSDeploymentEditorTest {
  /**
   * URL of the "openshift" remote; the assertions below expect the deployment name "shop" to
   * follow from this repository and module.
   */
  private static final String REMOTE = "ssh://52b1a6ed@shop-dev.rhcloud.com/~/git/shop.git/";

  @TempDir File dir;
  private OpenShiftFixture fixture;
  private File moduleDir;

  @BeforeEach
  void start() throws Exception {
    fixture = new OpenShiftFixture(dir);
    moduleDir = new File(dir, "shop");
    // The Git handle is closed at once; the repository on disk, with its remote, stays for the
    // test to read.
    try (Git git = Git.init().setDirectory(moduleDir).call()) {
      git.remoteAdd().setName("openshift").setUri(new URIish(REMOTE)).call();
    }
  }

  @AfterEach
  void stop() {
    fixture.close();
  }

  @Test
  void editorKeepsTheDebugPortAndChecksTheApplicationOfTheRepository() throws Exception {
    ModuleDeploymentSource source =
      new ModuleDeploymentSource(ModuleManager.getInstance(fixture.project).newModule(new File(moduleDir, "shop.iml").getPath(), "JAVA_MODULE"));
    SettingsEditor<OSDeploymentConfiguration> editor = OSCloudType.getInstance().createDeploymentConfigurator(fixture.project).createEditor(source, fixture.server("dev"));
    // Found through the search helper of OSCloudSupportConfigurableTest; the assertions below
    // treat this field as the debug port.
    JTextField portField = OSCloudSupportConfigurableTest.find(editor.getComponent(), JTextField.class, 1);
    OSDeploymentConfiguration configuration = new OSDeploymentConfiguration();
    editor.resetFrom(configuration);
    // A new configuration has no debug port set, so the field shows empty text.
    assertEquals("", portField.getText());

    portField.setText("8000");
    editor.applyTo(configuration);
    assertEquals(8000, configuration.getDebugPort());
    // With the default deployment name on, the name comes from the source, giving "shop".
    assertEquals("shop", configuration.getDeploymentSourceName(source));

    // Letter O in place of zeros makes the text unparsable, so applyTo throws instead of storing a
    // port.
    portField.setText("80OO");
    assertEquals("Invalid port number", assertThrows(ConfigurationException.class, () -> editor.applyTo(configuration)).getMessage());

    // An explicit name "blog" that differs from the repository's application; resetFrom loads it
    // into the editor, and applyTo then rejects it with a message quoting 'shop'.
    configuration.setDefaultDeploymentName(false);
    configuration.setDeploymentName("blog");
    editor.resetFrom(configuration);
    ConfigurationException e = assertThrows(ConfigurationException.class, () -> editor.applyTo(configuration));
    assertTrue(e.getMessage().contains("'shop'"), e.getMessage());
  }

  @Test
  void importDetectsTheApplicationOfTheRepository() throws Exception {
    // Assumes the OpenShift detector is the first registered extension; the cast fails otherwise.
    List<ProjectStructureDetector> detectors = ExtensionPointName.<ProjectStructureDetector>create("com.intellij.projectStructureDetector").getExtensionList();
    CloudGitProjectStructureDetectorBase detector = (CloudGitProjectStructureDetectorBase)detectors.get(0);
    assertSame(OSCloudType.getInstance(), detector.getCloudType());
    assertTrue(detector.createAccountSelectionEditor() instanceof OSAccountSelectionEditor);
    CloudDeploymentNameConfiguration configuration = detector.detect(moduleDir);
    assertTrue(configuration instanceof OSDeploymentConfiguration);
    assertEquals("shop", configuration.getDeploymentName());
    // The temporary root is not the cloned repository, so nothing is detected and null comes back.
    assertNull(detector.detect(dir));
  }
}
