/*
 * Drives the Geronimo integration through the host stubs: each test starts a host project, and
 * configuration() builds a run configuration from the registered Geronimo type, over a server home
 * that home() lays out in a temporary folder. The deployment test runs that configuration and
 * polls its server instance until the EAR artifact is deployed and then undeployed, checking the
 * in-memory deployer's modules at each stage. The remaining tests check the version read from a
 * home, the start failure when no deployment factory is named, and the library built from the spec
 * jars in the home's repository.
 */
package com.intellij.javaee.oss.geronimo.server;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.oss.server.JavaeePersistentData;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.run.execution.J2EEProcess;
import com.intellij.javaee.ui.packaging.EarArtifactType;
import com.intellij.javaee.serverInstances.ApplicationServersManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostProject;
import stubs.HostStart;
import stubs.jsr88.InMemoryDeploymentFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.enterprise.deploy.shared.ModuleType;
import javax.enterprise.deploy.spi.DeploymentManager;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Geronimo as the host reaches it: the run-configuration type registered in the descriptor, a server whose home the test lays
 * out (lib/ with the kernel jar and a jar naming the JSR-88 deployment factory, here the in-memory one).
 */
class GeronimoServerTest {
  @TempDir File dir;
  private HostProject project;
  private GeronimoIntegration integration;

  @BeforeEach
  void start() throws Exception {
    // The line consumer discards whatever the host prints.
    project = HostStart.start(new File(dir, "project"), line -> {});
    integration = GeronimoIntegration.getInstance();
  }

  @Test
  void runOfTheConfigurationDeploysItsArchivesAndUndeploys() throws Exception {
    File home = home("geronimo", InMemoryDeploymentFactory.class.getName());
    CommonStrategy configuration = configuration(home);
    ((GeronimoServerModel)configuration.getServerModel()).setServerPort(2099);
    Artifact ear = ArtifactManager.getInstance(project).addArtifact("shop.ear", EarArtifactType.getInstance(), null);
    // The artifact's output file must exist, so its folder is created and filled with plain text;
    // it is not a real archive.
    new File(ear.getOutputFilePath()).getParentFile().mkdirs();
    Files.writeString(Path.of(ear.getOutputFilePath()), "archive");
    DeploymentModel deployment = configuration.getDeploymentSettings().getOrCreateModel(ear);
    DeploymentManager server = new InMemoryDeploymentFactory().getDeploymentManager("deployer:geronimo:jmx://localhost:2099", "", "");

    Executor executor = DefaultRunExecutor.getRunExecutorInstance();
    // Running the configuration yields a J2EEProcess, whose handler exposes the server instance
    // that the rest of the test drives; the ProgramRunner keeps all its defaults.
    JavaeeServerInstance instance = (JavaeeServerInstance)((J2EEProcess)configuration.getState(executor, new ExecutionEnvironment(
      configuration, executor, project, null)).execute(executor, new ProgramRunner() {}).getProcessHandler()).getServerInstance();
    try {
      // awaitStatus returns the last status it saw, so on a timeout the assertion reports the
      // actual status.
      assertEquals(DeploymentStatus.DEPLOYED, awaitStatus(instance, deployment, DeploymentStatus.DEPLOYED));
      assertEquals(1, server.getRunningModules(ModuleType.EAR, server.getTargets()).length);
      // A status refresh asked for explicitly after deploying must still report DEPLOYED.
      instance.updateDeploymentStatus(deployment);
      assertEquals(DeploymentStatus.DEPLOYED, instance.getDeploymentStatus(deployment));

      configuration.getDeploymentProvider().startUndeploy(instance, deployment);
      assertEquals(DeploymentStatus.NOT_DEPLOYED, awaitStatus(instance, deployment, DeploymentStatus.NOT_DEPLOYED));
      assertEquals(0, server.getAvailableModules(ModuleType.EAR, server.getTargets()).length);
    }
    finally {
      // Shutting down in finally stops the instance even when an assertion above fails.
      instance.shutdown();
    }
  }

  @Test
  void homeNeedsTheKernelJarAndADeploymentFactory() throws Exception {
    // In this home, the only place 2.2.1 appears is the jar file names; the temporary folder
    // itself has no lib folder, and reading a version from it must throw.
    assertEquals("2.2.1", integration.getServerVersion(home("geronimo", InMemoryDeploymentFactory.class.getName()).getPath()));
    assertThrows(Exception.class, () -> integration.getServerVersion(dir.getPath()));

    // This home's deployment jar has no factory attribute, so the failure is expected when the
    // instance starts, not when it is built.
    JavaeeServerInstance instance = new JavaeeServerInstance(configuration(home("no-factory", null)));
    Exception e = assertThrows(Exception.class, instance::start);
    assertTrue(e.getMessage().startsWith("No JSR-88 deployment factory"), e.getMessage());
  }

  @Test
  void aServerHasTheSpecificationJarsOfItsHomesRepositoryAsItsLibrary() throws Exception {
    File home = home("specs", null);
    File servlet = new File(home, "repository/org/apache/geronimo/specs/geronimo-servlet_2.5_spec/1.2/geronimo-servlet_2.5_spec-1.2.jar");
    // The assertion on mkdirs requires that the repository path did not exist yet under this home.
    assertTrue(servlet.getParentFile().mkdirs());
    jar(servlet, new Manifest());
    // The library's class roots must be exactly this one spec jar; the kernel and deployment jars
    // under lib are not part of it.
    assertArrayEquals(new String[]{VfsUtil.getUrlForLibraryRoot(servlet)},
                      configuration(home).getApplicationServer().getLibrary().getUrls(OrderRootType.CLASSES));
  }

  /**
   * Lays out <dir>/<name>/lib with an empty kernel jar and a deployment jar whose manifest names
   * the factory class, or names none when factoryClassName is null. The lib folder must not exist
   * yet, so each call in a test needs a distinct name.
   */
  private File home(String name, String factoryClassName) throws Exception {
    File lib = new File(dir, name + "/lib");
    assertTrue(lib.mkdirs());
    jar(new File(lib, "geronimo-kernel-2.2.1.jar"), new Manifest());
    Manifest manifest = new Manifest();
    manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    if (factoryClassName != null) {
      manifest.getMainAttributes().putValue("J2EE-DeploymentFactory-Implementation-Class", factoryClassName);
    }
    jar(new File(lib, "geronimo-deploy-jsr88-2.2.1.jar"), manifest);
    return lib.getParentFile();
  }

  /**
   * Writes a jar holding only the given manifest and no entries.
   */
  private static void jar(File file, Manifest manifest) throws Exception {
    new JarOutputStream(new FileOutputStream(file), manifest).close();
  }

  /**
   * Scans every registered configuration type and keeps the last Geronimo one, which fails the
   * test when the descriptor registers none. It then builds the server from persistent data with
   * this home and version 2.2.1, and attaches it to a template configuration from the type's first
   * factory.
   */
  private CommonStrategy configuration(File home) throws Exception {
    GeronimoConfigurationType type = null;
    for (ConfigurationType candidate : ExtensionPointName.<ConfigurationType>create("com.intellij.configurationType").getExtensionList()) {
      if (candidate instanceof GeronimoConfigurationType) type = (GeronimoConfigurationType)candidate;
    }
    assertNotNull(type, "Geronimo configuration type registered");
    JavaeePersistentData data = (JavaeePersistentData)integration.getApplicationServerHelper().createPersistentDataEmptyInstance();
    data.HOME = home.getPath();
    data.VERSION = "2.2.1";
    CommonStrategy configuration = (CommonStrategy)type.getConfigurationFactories()[0].createTemplateConfiguration(project);
    configuration.setApplicationServer(ApplicationServersManager.getInstance().createServer(integration, data));
    return configuration;
  }

  private static DeploymentStatus awaitStatus(JavaeeServerInstance instance, DeploymentModel deployment, DeploymentStatus expected)
    throws InterruptedException {
    // Checks at most 200 times with 50 ms between checks, about 10 seconds, and stops as soon as
    // the expected status appears.
    for (int i = 0; i < 200 && instance.getDeploymentStatus(deployment) != expected; i++) {
      Thread.sleep(50);
    }
    return instance.getDeploymentStatus(deployment);
  }
}
