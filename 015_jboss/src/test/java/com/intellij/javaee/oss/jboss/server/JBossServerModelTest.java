/*
 * Tests the JBoss server model and its run configuration. The model picks framework libraries from
 * the detected version, and the admin implementation from the server's generation and version. The
 * run configuration is validated for home, JDK, password and artifact extensions. Local and remote
 * Server tab settings must survive a store and restore, and the Deployment tab must accept WAR,
 * EAR and EJB artifacts. Each test gets a fresh host started on a temporary project. The `edit`
 * and `label` helpers drive the Swing editor the way a user would.
 */
package com.intellij.javaee.oss.jboss.server;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.deployment.ui.DeploymentSettingsPanel;
import com.intellij.javaee.deployment.ui.actions.AddArtifactToDeployActionRunnable;
import com.intellij.javaee.oss.admin.JavaeeAdmin;
import com.intellij.javaee.oss.jboss.admin.JBoss71AdminServerImpl;
import com.intellij.javaee.oss.jboss.admin.JBoss7AdminServerImpl;
import com.intellij.javaee.oss.jboss.admin.JBossAdminServerImpl;
import com.intellij.javaee.oss.server.JavaeePersistentData;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.ui.packaging.EarArtifactType;
import com.intellij.javaee.ui.packaging.ExplodedEjbArtifactType;
import com.intellij.javaee.ui.packaging.ExplodedWarArtifactType;
import com.intellij.javaee.ui.packaging.WarArtifactType;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.options.SettingsEditorGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.JavaSdk;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkTypeId;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.ui.PortField;
import org.jdom.Element;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostStart;

import javax.swing.JLabel;
import javax.swing.JTextField;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.intellij.javaee.oss.jboss.JBossHomes.*;
import static org.junit.jupiter.api.Assertions.*;

class JBossServerModelTest {
  @TempDir File dir;
  private Project project;

  @BeforeEach
  void start() throws Exception {
    project = HostStart.start(new File(dir, "project"), line -> {});
  }

  /**
   * Writes a JDK release file whose JAVA_VERSION is the given string, so version checks can read
   * it. It returns an Sdk with the version as its name and that directory as its home.
   */
  private static Sdk jdk(File home, String version) throws Exception {
    write(new File(home, "release"), "JAVA_VERSION=\"" + version + "\"\n");
    return new Sdk() {
      public String getName() {
        return version;
      }

      public String getHomePath() {
        return home.getPath();
      }

      public SdkTypeId getSdkType() {
        return JavaSdk.getInstance();
      }
    };
  }

  @Test
  void frameworkLibrariesComeFromTheBundledDescriptionOfTheVersion() throws Exception {
    File wildfly = wildfly(new File(dir, "wildfly"), "10.1.0.Final");
    File jms2 = write(new File(wildfly, "modules/system/layers/base/javax/jms/api/main/jboss-jms-api_2.0_spec-1.0.0.Final.jar"), "");
    File as7 = wildfly(new File(dir, "as7"), "7.1.1.Final");
    File jms11 = write(new File(as7, "modules/javax/jms/api/main/jboss-jms-api_1.1_spec-1.0.0.Final.jar"), "");

    assertEquals(Map.of("JMS", List.of(jms2)), frameworkLibraries(wildfly));
    assertEquals(Map.of("JMS", List.of(jms11)), frameworkLibraries(as7));
    // The home named by the wildfly.home system property is a full installation, and it yields
    // five framework library types.
    assertEquals(5, frameworkLibraries(new File(System.getProperty("wildfly.home"))).size(), "the WildFly the build unpacks");
  }

  /**
   * Keys the libraries provider's result by type id, so the assertions can compare plain strings
   * and file lists.
   */
  private static Map<String, List<File>> frameworkLibraries(File home) throws Exception {
    JavaeePersistentData data = (JavaeePersistentData)server(home).getPersistentData();
    Map<String, List<File>> byId = new java.util.HashMap<>();
    JBossIntegration.getInstance().createLibrariesProvider(data).getFrameworkLibraries().forEach((type, files) -> byId.put(type.getId(), files));
    return byId;
  }

  @Test
  void adminFollowsTheDetectedGenerationAndVersion() throws Exception {
    ApplicationServer wildfly = server(wildfly(new File(dir, "wildfly"), "10.1.0.Final"));
    CommonStrategy configuration = configuration(project, wildfly, true);
    JBossServerModel model = (JBossServerModel)configuration.getServerModel();
    // Versions below 7.1.0.Final, including 7.1.0.CR1, get the AS 7.0 admin. 7.1.0.Final and
    // later, up to 10.1.0.Final, get the 7.1 admin.
    Map<String, Class<?>> expected = Map.of("7.0.2.Final", JBoss7AdminServerImpl.class, "7.1.0.CR1", JBoss7AdminServerImpl.class,
                                            "7.1.0.Final", JBoss71AdminServerImpl.class, "7.1.1.Final", JBoss71AdminServerImpl.class,
                                            "10.1.0.Final", JBoss71AdminServerImpl.class);
    for (Map.Entry<String, Class<?>> entry : expected.entrySet()) {
      ((JavaeePersistentData)wildfly.getPersistentData()).VERSION = entry.getKey();
      JavaeeAdmin admin = model.createServerAdmin(new JavaeeServerInstance(configuration));
      assertSame(entry.getValue(), admin.getClass(), entry.getKey());
      // Each admin is shut down before the next one is created.
      admin.shutdown();
    }

    // An AS 6 home switches to the older admin. Its agent class path is the client jar plus the
    // modules directory, in that order.
    configuration.setApplicationServer(server(as6(new File(dir, "as6"), "6.1.0.Final")));
    JavaeeAdmin admin = model.createServerAdmin(new JavaeeServerInstance(configuration));
    assertInstanceOf(JBossAdminServerImpl.class, admin);
    admin.shutdown();
    assertEquals(List.of(new File(dir, "as6/client/jbossall-client.jar"), new File(dir, "as6/modules")), model.getLibraries(),
                 "agent class path");

    ((JavaeePersistentData)configuration.getApplicationServer().getPersistentData()).HOME = new File(dir, "nothing").getPath();
    // With a home that holds no server, no admin can be built.
    assertThrows(UnsupportedOperationException.class, () -> model.createServerAdmin(new JavaeeServerInstance(configuration)));
  }

  @Test
  void runConfigurationChecksHomeJdkAndArtifactExtensions() throws Exception {
    ApplicationServer wildfly = server(wildfly(new File(dir, "wildfly"), "10.1.0.Final"));
    CommonStrategy configuration = configuration(project, wildfly, true);
    JBossLocalModel model = (JBossLocalModel)configuration.getServerModel();
    // A fresh local WildFly configuration has no JRE set, so the check fails.
    assertThrows(RuntimeConfigurationError.class, configuration::checkConfiguration, "WildFly needs a JDK");
    model.setJre(jdk(new File(dir, "jdk6"), "1.6.0_45"));
    RuntimeConfigurationError tooOld = assertThrows(RuntimeConfigurationError.class, configuration::checkConfiguration);
    assertEquals("JBoss 10.1.0.Final needs JDK 1.7 or later", tooOld.getMessage());
    model.setJre(jdk(new File(dir, "jdk17"), "17.0.2"));
    configuration.checkConfiguration();

    Artifact zip = ArtifactManager.getInstance(project).addArtifact("app.zip", WAR, null);
    Artifact exploded = ArtifactManager.getInstance(project).addArtifact("exploded", ExplodedWarArtifactType.getInstance(), null);
    // Creating a deployment model is what puts the exploded artifact into the configuration's
    // deployments.
    configuration.getDeploymentSettings().getOrCreateModel(exploded);
    assertThrows(RuntimeConfigurationError.class, configuration::checkConfiguration, "AS 7 and later check exploded WARs too");

    configuration.setApplicationServer(server(as6(new File(dir, "as6"), "6.1.0.Final")));
    model.setPassword("admin");
    // After the switch to AS 6 with a password, the same exploded WAR passes. Only AS 7 and later
    // reject it.
    configuration.checkConfiguration();
    configuration.getDeploymentSettings().getOrCreateModel(zip);
    RuntimeConfigurationError error = assertThrows(RuntimeConfigurationError.class, configuration::checkConfiguration);
    // A ".zip" name on a WAR-typed artifact is refused. The error carries a quick fix.
    assertEquals("Artifact 'app.zip' has an extension JBoss does not deploy", error.getMessage());
    assertNotNull(error.getQuickFix());

    // Once the zip is removed, the remaining failures come from the password and then the home
    // alone.
    configuration.getDeploymentSettings().removeModel(configuration.getDeploymentModel(zip));
    model.setPassword(null);
    assertThrows(RuntimeConfigurationError.class, configuration::checkConfiguration, "AS 6 and older need a password");
    ((JavaeePersistentData)configuration.getApplicationServer().getPersistentData()).HOME = new File(dir, "nothing").getPath();
    assertThrows(RuntimeConfigurationError.class, configuration::checkConfiguration);
  }

  @Test
  void serverTabKeepsJreCredentialsAndRemoteHostWithTheConfiguration() throws Exception {
    ApplicationServer wildfly = server(wildfly(new File(dir, "wildfly"), "10.1.0.Final"));
    CommonStrategy local = configuration(project, wildfly, true);
    edit(local, "JRE home:", jdk(new File(dir, "jdk17"), "17.0.2").getHomePath(), "User:", "admin", "Password:", "secret");
    CommonStrategy remote = configuration(project, wildfly, false);
    edit(remote, "Host:", "server.test", "Port:", 8280, "User:", "admin", "Password:", "secret");
    for (CommonStrategy configuration : List.of(local, remote)) {
      Element stored = new Element("configuration");
      // The settings are written to a JDOM element and read into a new configuration of the same
      // locality, which must then pass validation.
      configuration.writeExternal(stored);
      CommonStrategy copy = configuration(project, wildfly, configuration.isLocal());
      copy.readExternal(stored);
      copy.checkConfiguration();
      JBossServerModel model = (JBossServerModel)copy.getServerModel();
      assertEquals("admin/secret", model.getUsername() + "/" + model.getPassword());
      // A local copy reports localhost with the model's local port. A remote copy keeps the host
      // and port typed on the tab.
      assertEquals(copy.isLocal() ? "localhost:" + model.getLocalPort() : "server.test:8280", copy.getHost() + ":" + copy.getPort());
    }
  }

  /** Sets the fields beside those labels on the configuration's Server tab, as a user does, and applies the tab. */
  private static void edit(CommonStrategy configuration, Object... labelsAndValues) throws Exception {
    // The arguments come as label/value pairs; an odd count fails on the missing value.
    SettingsEditor<CommonStrategy> editor = configuration.getConfigurationEditor();
    // The editor is filled from the configuration first, so applying it keeps every field the
    // pairs do not touch.
    editor.resetFrom(configuration);
    for (int i = 0; i < labelsAndValues.length; i += 2) {
      JLabel label = label(editor.getComponent(), labelsAndValues[i]);
      // The field is the component right after the label within the label's parent container. A
      // label that is not found gives null here and fails with a NullPointerException.
      Component field = label.getParent().getComponent(List.of(label.getParent().getComponents()).indexOf(label) + 1);
      // Port fields take an Integer and other fields take a String. A value of the wrong type
      // fails the cast.
      if (field instanceof PortField) ((PortField)field).setNumber((Integer)labelsAndValues[i + 1]);
      else ((JTextField)field).setText((String)labelsAndValues[i + 1]);
    }
    editor.applyTo(configuration);
  }

  /**
   * Searches the component tree depth-first and returns the first JLabel whose text equals the
   * given value, or null when there is none.
   */
  private static JLabel label(Component component, Object text) {
    if (component instanceof JLabel && text.equals(((JLabel)component).getText())) return (JLabel)component;
    for (Component child : component instanceof Container ? ((Container)component).getComponents() : new Component[0]) {
      JLabel found = label(child, text);
      if (found != null) return found;
    }
    return null;
  }

  @Test
  void deploymentTabOffersWarEarAndEjbArtifacts() throws Exception {
    CommonStrategy configuration = configuration(project, server(wildfly(new File(dir, "wildfly"), "10.1.0.Final")), true);
    SettingsEditor<CommonStrategy> editor = configuration.getConfigurationEditor();
    // The second editor in the group is the deployment tab.
    DeploymentSettingsPanel tab = (DeploymentSettingsPanel)((SettingsEditorGroup<CommonStrategy>)editor).getEditors().get(1).getValue();
    editor.resetFrom(configuration);
    List<Artifact> artifacts = new ArrayList<>();
    // Each artifact is created and then the add action runs, so the three artifacts are added one
    // per round.
    for (ArtifactType type : List.of(WarArtifactType.getInstance(), EarArtifactType.getInstance(), ExplodedEjbArtifactType.getInstance())) {
      artifacts.add(ArtifactManager.getInstance(project).addArtifact(type.getId(), type, null));
      new AddArtifactToDeployActionRunnable(tab).run(null);
    }
    editor.applyTo(configuration);
    // Compared as sets, because the order of deployments does not matter.
    assertEquals(Set.copyOf(artifacts), Set.copyOf(configuration.getDeployedArtifacts()));
  }
}
