package com.intellij.javaee.oss.jboss.server;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.oss.admin.JavaeeAdmin;
import com.intellij.javaee.oss.agent.ProcessAgentProxyFactory;
import com.intellij.javaee.oss.jboss.admin.JBoss71AdminServerImpl;
import com.intellij.javaee.oss.server.JavaeePersistentData;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.ui.packaging.ExplodedWarArtifactType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostStart;
import stubs.jboss.JBossJmxServer;
import stubs.jboss.JBossManagementServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.intellij.javaee.oss.jboss.JBossHomes.*;
import static org.junit.jupiter.api.Assertions.*;

class JBossDeployTest {
  @TempDir File dir;
  private Project project;

  @BeforeEach
  void start() throws Exception {
    project = HostStart.start(new File(dir, "project"), line -> {});
  }

  private DeploymentModel deployment(CommonStrategy configuration, String name) throws Exception {
    Artifact artifact = ArtifactManager.getInstance(project).addArtifact(name, WAR, null);
    war(new File(artifact.getOutputFilePath()));
    return configuration.getDeploymentSettings().getOrCreateModel(artifact);
  }

  @Test
  void deployRedeployAndUndeployThroughTheManagementInterface() throws Exception {
    try (JBossManagementServer management = new JBossManagementServer(0, new File(dir, "content"))) {
      File home = wildfly(new File(dir, "wildfly"), "10.1.0.Final");
      standaloneXml(home, "0", 8080, management.getPort(), 9999);
      CommonStrategy configuration = configuration(project, server(home), true);
      DeploymentModel shop = deployment(configuration, "shop.war");
      JavaeeServerInstance instance = new JavaeeServerInstance(configuration);
      instance.start();

      configuration.getDeploymentProvider().doDeploy(project, instance, shop);
      assertEquals(DeploymentStatus.DEPLOYED, instance.getDeploymentStatus(shop));
      assertTrue(management.isDeployed("shop.war"));
      assertEquals(List.of("read-resource", "add"), management.getOperations(), "7.1 and later add the deployment enabled");

      configuration.getDeploymentProvider().doDeploy(project, instance, shop);
      assertEquals(List.of("read-resource", "add", "read-resource", "undeploy", "remove", "add"), management.getOperations());

      instance.startUndeploy(shop);
      assertEquals(DeploymentStatus.NOT_DEPLOYED, instance.getDeploymentStatus(shop));
      assertFalse(management.hasDeployment("shop.war"));

      DeploymentModel broken = deployment(configuration, "broken.war");
      write(broken.getDeploymentSource().getFile(), "not a zip");
      instance.startDeploy(broken);
      assertEquals(DeploymentStatus.FAILED, instance.getDeploymentStatus(broken));
      assertTrue(instance.getDeploymentError(broken).contains("Not a readable archive"), instance.getDeploymentError(broken));
      instance.shutdown();
    }
  }

  @Test
  void remoteAndAs70ServersGetTheirOwnOperations() throws Exception {
    try (JBossManagementServer management = new JBossManagementServer(0, new File(dir, "content"))) {
      CommonStrategy configuration = configuration(project, server(wildfly(new File(dir, "wildfly"), "10.1.0.Final")), false);
      ((JBossRemoteModel)configuration.getServerModel()).setServerPort(management.getPort());
      DeploymentModel shop = deployment(configuration, "shop.war");
      JavaeeServerInstance instance = new JavaeeServerInstance(configuration);
      instance.start();
      instance.startDeploy(shop);
      assertEquals(DeploymentStatus.DEPLOYED, instance.getDeploymentStatus(shop));
      assertTrue(new File(dir, "content/shop.war").isFile(), "a remote server is sent the archive's bytes");

      JBossRemoteModel model = (JBossRemoteModel)configuration.getServerModel();
      File share = new File(dir, "share");
      model.LOCAL_STAGING_DIR = share.getPath();
      model.REMOTE_STAGING_DIR = share.getPath();
      Artifact site = ArtifactManager.getInstance(project).addArtifact("site.war", ExplodedWarArtifactType.getInstance(), null);
      write(new File(site.getOutputFilePath(), "index.html"), "<html/>");
      DeploymentModel siteDeployment = configuration.getDeploymentSettings().getOrCreateModel(site);
      instance.startDeploy(siteDeployment);
      assertEquals(DeploymentStatus.DEPLOYED, instance.getDeploymentStatus(siteDeployment), instance.getDeploymentError(siteDeployment));
      assertTrue(new File(share, "site.war/index.html").isFile(), "a folder is staged where the server reads it");
      instance.shutdown();

      management.getOperations().clear();
      ((JavaeePersistentData)configuration.getApplicationServer().getPersistentData()).VERSION = "7.0.2.Final";
      DeploymentModel admin = deployment(configuration, "admin.war");
      instance.start();
      instance.startDeploy(admin);
      assertTrue(management.isDeployed("admin.war"));
      List<String> operations = management.getOperations();
      assertEquals(List.of("add", "deploy"), operations.subList(operations.size() - 2, operations.size()), "7.0 adds, then deploys");
      instance.shutdown();
    }
  }

  @Test
  void as6DeploysThroughTheMainDeployerOverJmx() throws Exception {
    File deployDir = new File(dir, "as6/server/default/deploy");
    try (JBossJmxServer jmx = new JBossJmxServer(deployDir)) {
      File home = as6(new File(dir, "as6"), "6.1.0.Final");
      write(new File(home, "server/default/conf/bindingservice.beans/META-INF/bindings-jboss-beans.xml"),
            "<deployment><bean name=\"ServiceBindingManagementObject\"><constructor><parameter>here</parameter></constructor></bean>" +
            "<bean name=\"Here\" class=\"org.jboss.services.binding.impl.ServiceBindingSet\"><constructor><parameter>here</parameter>" +
            "<parameter/><parameter>" + (jmx.getPort() - 1090) + "</parameter></constructor></bean></deployment>");
      CommonStrategy configuration = configuration(project, server(home), true);
      DeploymentModel shop = deployment(configuration, "shop.war");
      JavaeeServerInstance instance = new JavaeeServerInstance(configuration);
      instance.start();
      instance.startDeploy(shop);
      assertEquals(DeploymentStatus.DEPLOYED, instance.getDeploymentStatus(shop));
      assertTrue(new File(deployDir, "shop.war").isFile());
      instance.startUndeploy(shop);
      assertEquals(DeploymentStatus.NOT_DEPLOYED, instance.getDeploymentStatus(shop));
      assertFalse(new File(deployDir, "shop.war").exists());
      instance.shutdown();
    }
  }

  @Test
  void agentRunsInAProcessOfItsOwn() throws Exception {
    try (JBossManagementServer management = new JBossManagementServer(0, new File(dir, "content"))) {
      CommonStrategy configuration = configuration(project, server(wildfly(new File(dir, "wildfly"), "10.1.0.Final")), true);
      DeploymentModel shop = deployment(configuration, "shop.war");
      JavaeeServerInstance instance = new JavaeeServerInstance(configuration);
      JavaeeAdmin admin = new JBoss71AdminServerImpl(new ProcessAgentProxyFactory(instance) {
        protected Sdk getJdk() {
          return null;
        }
      }, new ArrayList<File>(), true);
      List<String> statuses = new ArrayList<String>();
      admin.start("localhost", management.getPort(), "", "", message -> statuses.add(message));
      admin.startDeploy(shop, shop.getDeploymentSource().getFile(), (deployment, status, error) -> statuses.add(status + " " + error));
      admin.shutdown();
      assertEquals(List.of("DEPLOYED null"), statuses);
      assertTrue(management.isDeployed("shop.war"));
    }
  }
}
