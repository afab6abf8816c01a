/*
 * Starts a host project per test and checks the WebLogic Instance run configuration type: its
 * factories, the persistence and validation of WeblogicModel, the producer that makes
 * configurations for artifacts, and the type's listing in the services view. Configurations come
 * from the type's template factories, and their server models are cast to WeblogicModel.
 */
package com.intellij.javaee.weblogic;

import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.RunConfigurationProducer;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.dashboard.RunDashboardDefaultTypesProvider;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.weblogic.runDebug.configuration.WeblogicConfigurationProducer;
import com.intellij.javaee.weblogic.runDebug.configuration.WeblogicInstanceRunConfigurationType;
import com.intellij.javaee.weblogic.runDebug.configuration.WeblogicModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModulePointerManager;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.impl.elements.ArtifactRootElementImpl;
import com.intellij.packaging.impl.elements.ModuleOutputPackagingElement;
import org.jdom.Element;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostStart;

import javax.swing.Icon;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class WeblogicRunConfigurationTest {
  /**
   * Fresh per test, so each host starts from an empty folder.
   */
  @TempDir File dir;
  private Project project;
  private WeblogicInstanceRunConfigurationType type;

  @BeforeEach
  void start() throws Exception {
    project = HostStart.start(dir, line -> {});
    type = WeblogicInstanceRunConfigurationType.getInstance();
  }

  @Test
  void typeMakesLocalAndRemoteWeblogicConfigurations() throws Exception {
    // The id, used again in the services view check, differs from the display name.
    assertEquals("WebLogic Instance", type.getId());
    assertEquals("WebLogic Server", type.getDisplayName());
    ConfigurationFactory[] factories = type.getConfigurationFactories();
    // Index 0 makes local and index 1 remote configurations, as the next two assertions pin down.
    CommonModel local = (CommonModel)factories[0].createTemplateConfiguration(project);
    CommonModel remote = (CommonModel)factories[1].createTemplateConfiguration(project);
    assertTrue(local.isLocal());
    assertFalse(remote.isLocal());
    assertInstanceOf(WeblogicModel.class, local.getServerModel());
    // Each template gets its own server model, so editing one leaves the other unchanged.
    assertNotSame(local.getServerModel(), remote.getServerModel());
    // A new local configuration starts at port 7001.
    assertEquals(WeblogicModel.DEFAULT_PORT, local.getPort());

    WeblogicModel model = (WeblogicModel)local.getServerModel();
    model.DOMAIN_PATH = "/domains/base";
    // 7101 differs from the default, so reading it back proves the port was stored rather than
    // defaulted.
    model.PORT = 7101;
    Element stored = new Element("server");
    model.writeExternal(stored);
    WeblogicModel read = new WeblogicModel();
    // A new model reads the element, showing both public fields survive writeExternal and
    // readExternal.
    read.readExternal(stored);
    assertEquals("/domains/base", read.DOMAIN_PATH);
    assertEquals(7101, read.getLocalPort());
  }

  @Test
  void aLocalConfigurationNeedsADomain() throws Exception {
    CommonModel local = (CommonModel)type.getLocalFactory().createTemplateConfiguration(project);
    WeblogicModel model = (WeblogicModel)local.getServerModel();
    // Without this the model has no common model and checkConfiguration returns at once, so the
    // errors below would never be raised.
    model.setCommonModel(local);
    // DOMAIN_PATH is still "" here.
    assertThrows(RuntimeConfigurationException.class, model::checkConfiguration, "no domain");
    File domain = new File(dir, "base_domain");
    model.DOMAIN_PATH = domain.getPath();
    // The folder doesn't exist yet; the message embeds the path.
    assertEquals("'" + domain.getPath() + "' is not a WebLogic domain: config/config.xml is missing",
                 assertThrows(RuntimeConfigurationException.class, model::checkConfiguration).getMessage());
    new File(domain, "config").mkdirs();
    // Any file content passes; only the file's existence is checked.
    Files.writeString(new File(domain, "config/config.xml").toPath(), "<domain/>");
    model.checkConfiguration();

    CommonModel remote = (CommonModel)type.getRemoteFactory().createTemplateConfiguration(project);
    remote.getServerModel().setCommonModel(remote);
    // A remote configuration with no domain passes, since the domain check applies only to local
    // ones.
    remote.getServerModel().checkConfiguration();
  }

  @Test
  void producerMakesAConfigurationForTheModulesArtifact() {
    ModuleManager modules = ModuleManager.getInstance(project);
    Module web = modules.newModule(new File(dir, "web.iml").getPath(), "JAVA_MODULE");
    Module other = modules.newModule(new File(dir, "other.iml").getPath(), "JAVA_MODULE");
    ArtifactRootElementImpl root = new ArtifactRootElementImpl();
    root.addOrFindChild(new ModuleOutputPackagingElement(ModulePointerManager.getInstance(project).create(web)));
    // The artifact's root holds the web module's output; the anonymous type only supplies a null
    // icon.
    Artifact artifact = ArtifactManager.getInstance(project).addArtifact("web:war exploded", new ArtifactType("war", "Web Application") {
      public Icon getIcon() {
        return null;
      }
    }, root);

    RunConfigurationProducer<?> producer = RunConfigurationProducer.EP_NAME.findExtension(WeblogicConfigurationProducer.class);
    // The producer names the configuration after the artifact holding the module's output and
    // makes it local.
    RunConfiguration configuration = producer.createConfigurationFromContext(new ConfigurationContext(project, web));
    assertSame(type, configuration.getType());
    assertEquals(artifact.getName(), ((CommonModel)configuration).getName());
    assertTrue(((CommonModel)configuration).isLocal());
    // The other module's output is in no artifact, so no configuration is produced.
    assertNull(producer.createConfigurationFromContext(new ConfigurationContext(project, other)), "a module in no artifact");
  }

  @Test
  void weblogicInstancesAreListedInTheServicesView() {
    List<String> ids = new ArrayList<>();
    // Gathers the default type ids of every registered provider; the list doubles as the failure
    // message below.
    for (RunDashboardDefaultTypesProvider provider : RunDashboardDefaultTypesProvider.EP_NAME.getExtensionList()) {
      ids.addAll(provider.getDefaultTypeIds(project));
    }
    assertTrue(ids.contains(type.getId()), ids.toString());
  }
}
