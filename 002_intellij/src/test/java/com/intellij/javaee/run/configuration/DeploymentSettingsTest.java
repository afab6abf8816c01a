/*
 * Checks that a configuration's deployments survive writeExternal and readExternal, and that clone
 * gives the copy its own deployment models. The round-trip test deploys three sources: an artifact
 * with a context path, an external file and a module. It also sets the server port, writes
 * everything to an element and checks pieces of the XML text. It then reads the element into a
 * fresh configuration whose server was cleared. Reading restores the server from the stored name,
 * the port, and the models in written order with their settings. A second read of an empty element
 * clears every model.
 */
package com.intellij.javaee.run.configuration;

import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentSource;
import com.intellij.javaee.deployment.JavaeeDeploymentUtil;
import com.intellij.javaee.deployment.ModuleDeploymentSource;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModulePointerManager;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostStart;

import java.io.File;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class DeploymentSettingsTest {
  @TempDir File dir;
  private Project project;
  private DeployingServer integration;
  private ApplicationServer server;

  @BeforeEach
  void start() throws Exception {
    project = HostStart.start(dir, line -> {});
    integration = DeployingServer.register("Deploying Server");
    server = integration.createServer(new File(dir, "home"));
  }

  @Test
  void deploymentsAreWrittenAndReadBack() throws Exception {
    Artifact war = ArtifactManager.getInstance(project).addArtifact("shop.war", DeployingServer.WAR, null);
    ModuleManager.getInstance(project).newModule(new File(dir, "core.iml").getPath(), "JAVA_MODULE");
    CommonStrategy configuration = integration.newConfiguration(project, true);
    DeploymentSettingsImpl settings = configuration.getDeploymentSettings();
    // The cast holds because the provider makes a DeployingServer.Model for every source. The
    // second call must return that same model.
    DeployingServer.Model warModel = (DeployingServer.Model)settings.getOrCreateModel(war);
    warModel.CONTEXT_PATH = "/shop";
    assertSame(warModel, settings.getOrCreateModel(war), "one model per artifact");
    JavaeeDeploymentUtil util = JavaeeDeploymentUtil.getInstance();
    // An external file source whose path need not exist. Its presentable name is the file name
    // extra.war.
    settings.getOrCreateModel(util.createExternalFileDeploymentSource(new File(dir, "lib/extra.war")));
    // The module source points at core by name, through the module created above.
    settings.getOrCreateModel(util.createModuleDeploymentSource(ModulePointerManager.getInstance(project).create("core")));
    ((DeployingServer.ServerModelImpl)configuration.getServerModel()).PORT = 9090;

    Element element = new Element("configuration");
    configuration.writeExternal(element);
    String xml = new XMLOutputter().outputString(element);
    // XMLOutputter's default format writes an empty element as name=... />, the form these
    // contains checks expect.
    assertTrue(xml.contains("<server name=\"" + server.getName() + "\" />"), xml);
    assertTrue(xml.contains("<deployment><artifact name=\"shop.war\"><settings><option name=\"CONTEXT_PATH\" value=\"/shop\" />"), xml);
    // Paths are stored with forward slashes, so the expected text swaps any backslashes from
    // File.getPath.
    assertTrue(xml.contains("<file path=\"" + new File(dir, "lib/extra.war").getPath().replace('\\', '/') + "\">"), xml);

    CommonStrategy read = integration.newConfiguration(project, true);
    // Clearing the server first shows that readExternal sets it from the stored name rather than
    // keeping the one the new configuration took.
    read.setApplicationServer(null);
    read.readExternal(element);
    assertSame(server, read.getApplicationServer());
    assertEquals(9090, read.getPort());
    List<DeploymentModel> models = read.getDeploymentModels();
    // Models come back in the order written: artifact, external file, module.
    assertEquals(List.of("shop.war", "extra.war", "core"), models.stream().map(m -> m.getDeploymentSource().getPresentableName()).toList());
    assertEquals("/shop", ((DeployingServer.Model)read.getDeploymentModel(war)).CONTEXT_PATH);
    assertEquals(new File(dir, "lib/extra.war"), models.get(1).getDeploymentSource().getFile());
    assertNotNull(((ModuleDeploymentSource)models.get(2).getDeploymentSource()).getModule());
    // Only the artifact source counts as a deployed artifact; the file and module sources are left
    // out.
    assertEquals(List.of(war), read.getDeployedArtifacts());

    // An element with no deployment child replaces the models with none instead of leaving the
    // earlier ones.
    read.readExternal(new Element("configuration"));
    assertTrue(read.getDeploymentModels().isEmpty(), "no <deployment> leaves no models");
  }

  @Test
  void copyHasItsOwnModels() {
    Artifact war = ArtifactManager.getInstance(project).addArtifact("shop.war", DeployingServer.WAR, null);
    CommonStrategy configuration = integration.newConfiguration(project, true);
    configuration.getDeploymentSettings().getOrCreateModel(war);
    // The clone must hold a new model for the same artifact, whose common model is the copy. The
    // copy's server model must also point at the copy rather than the original.
    CommonStrategy copy = configuration.clone();
    DeploymentModel copied = copy.getDeploymentModel(war);
    assertNotSame(configuration.getDeploymentModel(war), copied);
    assertSame(copy, copied.getCommonModel());
    assertSame(copy, ((DeployingServer.ServerModelImpl)copy.getServerModel()).commonModel);
    DeploymentSource source = copied.getDeploymentSource();
    // The models differ but their sources compare equal, so the copy still deploys the same
    // artifact.
    assertEquals(configuration.getDeploymentModel(war).getDeploymentSource(), source);
  }
}
