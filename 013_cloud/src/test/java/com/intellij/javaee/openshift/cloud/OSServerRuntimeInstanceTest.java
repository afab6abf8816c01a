package com.intellij.javaee.openshift.cloud;

import com.intellij.javaee.openshift.agent.cloud.OSCloudAgentDeployment;
import com.intellij.javaee.openshift.agent.cloud.OSDomainConfiguration;
import com.intellij.remoteServer.util.ServerRuntimeException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.remoteServer.configuration.deployment.ModuleDeploymentSource;
import com.intellij.remoteServer.runtime.deployment.DeploymentRuntime;
import org.eclipse.jgit.api.Git;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

class OSServerRuntimeInstanceTest {
  @TempDir File dir;
  private OpenShiftFixture fixture;

  @BeforeEach
  void start() throws Exception {
    fixture = new OpenShiftFixture(dir);
  }

  @AfterEach
  void stop() {
    fixture.close();
  }

  @Test
  void connectsToTheDomainAndReadsItsCapabilities() throws Exception {
    OSServerRuntimeInstance runtime = fixture.connect(fixture.server("dev"));
    OSDomainConfiguration domain = runtime.getConfigurationDomain();
    assertEquals(List.of("jbossas-7", "jbossews-2.0", "php-5.4"), List.of(domain.getStandaloneCartridges()));
    assertEquals(List.of("mysql-5.5", "postgresql-9.2"), List.of(domain.getEmbeddableCartridges()));
    assertEquals(List.of("small", "medium"), List.of(domain.getGearSizes()));
  }

  @Test
  void connectingToAnUnknownDomainFails() {
    ExecutionException e = assertThrows(ExecutionException.class, () -> fixture.connect(fixture.server("nope")));
    assertTrue(e.getCause().getMessage().contains("Domain nope not found"), e.getCause().getMessage());
  }

  @Test
  void anAccountWithoutDomainListsTheDomains() throws Exception {
    assertEquals(List.of("dev", "test"), List.of(fixture.connect(fixture.server("")).getAvailableDomains()));
  }

  @Test
  void uploadsTheSshKeyNamedAfterItsFile() throws Exception {
    File key = new File(dir, "id_rsa.pub");
    Files.writeString(key.toPath(), "ssh-rsa AAAAB3NzaC1yc2EAAAADAQABAAABAQC7 dev@example.org\n");
    fixture.connect(fixture.server("dev")).addSshKey(key);
    assertEquals("AAAAB3NzaC1yc2EAAAADAQABAAABAQC7", fixture.broker.getKeys().get("id_rsa.pub").get("content"));
  }

  @Test
  void deploysTheModuleByGitAndUndeploysIt() throws Exception {
    OSServerRuntimeInstance runtime = fixture.connect(fixture.server("dev"));
    File moduleDir = new File(dir, "my_shop");
    Files.createDirectories(moduleDir.toPath());
    Files.writeString(new File(moduleDir, "index.html").toPath(), "<h1>Shop</h1>");
    Module module = ModuleManager.getInstance(fixture.project).newModule(new File(moduleDir, "my_shop.iml").getPath(), "JAVA_MODULE");
    ModuleDeploymentSource source = new ModuleDeploymentSource(module);
    assertEquals("myshop", runtime.getDeploymentName(source));

    DeploymentRuntime deployment = fixture.deploy(runtime, source, new OSDeploymentConfiguration());
    File clone = new File(dir, "clone");
    Git.cloneRepository().setURI(fixture.broker.getRepository("dev", "myshop").toURI().toString()).setDirectory(clone).call().close();
    assertEquals("<h1>Shop</h1>", Files.readString(new File(clone, "index.html").toPath()));
    assertEquals(List.of("myshop"), fixture.deployments(runtime));
    String gitUrl = fixture.broker.getRepository("dev", "myshop").toURI().toString();
    assertEquals("myshop", runtime.getAgent().createDeployment("other", null).findApplication4Repository(new String[]{gitUrl}).getName());

    CompletableFuture<Void> undeployed = new CompletableFuture<>();
    deployment.undeploy(new DeploymentRuntime.UndeploymentTaskCallback() {
      public void succeeded() {
        undeployed.complete(null);
      }

      public void errorOccurred(String errorMessage) {
        undeployed.completeExceptionally(new IllegalStateException(errorMessage));
      }
    });
    undeployed.get(60, TimeUnit.SECONDS);
    assertNull(fixture.broker.getApplication("dev", "myshop"));
  }

  @Test
  void deletingAMissingApplicationReportsIt() throws Exception {
    OSServerRuntimeInstance runtime = fixture.connect(fixture.server("dev"));
    OSCloudAgentDeployment deployment = runtime.getAgent().createDeployment("ghost", null);
    ServerRuntimeException e = assertThrows(ServerRuntimeException.class, () -> runtime.getAgentTaskExecutor().execute(() -> {
      deployment.deleteApplication();
      return null;
    }));
    assertEquals("Application not found", e.getMessage());
  }
}
