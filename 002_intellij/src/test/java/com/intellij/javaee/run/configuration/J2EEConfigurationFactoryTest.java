/*
 * Tests J2EEConfigurationFactory together with the configuration type of DeployingServer. It
 * covers the local and remote factories, adding a configuration to the run manager, and building
 * settings from a web file. Each test starts a project, registers the server kind and makes a Type
 * from it. Servers are created only inside the tests, so the states before and after a server
 * exists can both be checked. createSettingsByFile returns null when no server exists, when no
 * artifact holds the file, or when the file is not a web file.
 */
package com.intellij.javaee.run.configuration;

import com.intellij.execution.RunManagerEx;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfigurationWithSuppressedDefaultDebugAction;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.impl.elements.DirectoryCopyPackagingElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostStart;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class J2EEConfigurationFactoryTest {
  @TempDir File dir;
  private Project project;
  private DeployingServer integration;
  private DeployingServer.Type type;

  @BeforeEach
  void start() throws Exception {
    project = HostStart.start(dir, line -> {});
    integration = DeployingServer.register("Deploying Server");
    type = integration.new Type();
  }

  private ApplicationServer createServer(String home) throws Exception {
    return integration.createServer(new File(dir, home));
  }

  @Test
  void localAndRemoteFactoriesApplyOnceAServerIsConfigured() throws Exception {
    ConfigurationFactory[] factories = type.getConfigurationFactories();
    // Factory 0 is Local and factory 1 Remote, and getLocalFactory returns that same instance
    // rather than a new one.
    assertEquals(List.of("Local", "Remote"), List.of(factories[0].getName(), factories[1].getName()));
    assertSame(factories[0], type.getLocalFactory());
    // With no server of this kind configured, the local factory does not apply to the project, and
    // configurations of it are never singletons.
    assertFalse(factories[0].isApplicable(project));
    assertFalse(factories[0].canConfigurationBeSingleton());

    ApplicationServer server = createServer("home");
    assertTrue(factories[1].isApplicable(project));
    RunnerAndConfigurationSettings settings = RunManagerEx.getInstanceEx(project).createRunConfiguration("remote", factories[1]);
    CommonStrategy configuration = (CommonStrategy)settings.getConfiguration();
    assertEquals("remote", configuration.getName());
    assertFalse(configuration.isLocal());
    assertSame(server, configuration.getApplicationServer(), "a new configuration takes the first server");
    // The new configuration has handed itself to its own server model through setCommonModel.
    assertSame(configuration, ((DeployingServer.ServerModelImpl)configuration.getServerModel()).commonModel);
  }

  @Test
  void addedConfigurationBecomesActive() throws Exception {
    ApplicationServer server = createServer("home");
    // With debugging turned off, the added configuration must suppress the default debug action,
    // as checked below.
    integration.debugAllowed = false;
    RunnerAndConfigurationSettings settings = J2EEConfigurationFactory.getInstance().addAppServerConfiguration(project, type.getLocalFactory(), server);

    RunManagerEx runManager = RunManagerEx.getInstanceEx(project);
    // The added settings become the run manager's only configuration and the selected one, and are
    // named after the server.
    assertEquals(List.of(settings), runManager.getSortedConfigurations());
    assertSame(settings, runManager.getSelectedConfiguration());
    assertEquals(server.getName(), settings.getName());
    assertTrue(settings.getConfiguration() instanceof RunConfigurationWithSuppressedDefaultDebugAction);
    assertSame(server, ((CommonModel)settings.getConfiguration()).getApplicationServer());
  }

  @Test
  void configurationFromWebFile() throws Exception {
    File web = new File(dir, "web");
    assertTrue(web.mkdirs());
    Files.writeString(new File(web, "index.jsp").toPath(), "<html/>");
    Files.writeString(new File(web, "notes.txt").toPath(), "notes");
    PsiFile jsp = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByIoFile(new File(web, "index.jsp")));
    J2EEConfigurationFactory factory = J2EEConfigurationFactory.getInstance();
    assertNull(factory.createSettingsByFile(jsp, type), "no server configured");

    ApplicationServer server = createServer("home");
    assertNull(factory.createSettingsByFile(jsp, type), "no artifact holds the file");
    // An empty anonymous composite serves as the root. A directory copy of web under it makes the
    // artifact hold index.jsp.
    CompositePackagingElement<?> root = new CompositePackagingElement<Object>() {
    };
    root.getChildren().add(new DirectoryCopyPackagingElement(web.getPath()));
    Artifact artifact = ArtifactManager.getInstance(project).addArtifact("web", DeployingServer.WAR, root);

    RunnerAndConfigurationSettings settings = factory.createSettingsByFile(jsp, type);
    CommonStrategy configuration = (CommonStrategy)settings.getConfiguration();
    assertEquals("index.jsp", configuration.getName());
    assertSame(server, configuration.getApplicationServer());
    assertEquals("http://localhost:8080/index.jsp", configuration.getUrlToOpenInBrowser());
    assertEquals(List.of(artifact), configuration.getDeployedArtifacts());

    // notes.txt lies in the same artifact and a server exists, so the null below can only come
    // from its file type.
    PsiFile text = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByIoFile(new File(web, "notes.txt")));
    assertNull(factory.createSettingsByFile(text, type), "not a web file");
  }
}
