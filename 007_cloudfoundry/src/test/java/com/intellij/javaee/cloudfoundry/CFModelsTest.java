/*
 * The tests share a V1 configuration and one deployment named after Store.war, both built once.
 * The URL test changes that deployment and restores it in a finally block, so later tests see it
 * unchanged. The other tests build their own accounts or deployments. Stored state is checked by
 * writing a model into a JDOM element and reading it back into a fresh model.
 */
package com.intellij.javaee.cloudfoundry;

import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.facet.FacetManager;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesImpl;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsImpl;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsRangeImpl;
import com.intellij.javaee.run.configuration.ApplicationServerSelectionListener;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.javaee.ui.packaging.WarArtifactType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModulePointerManager;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.impl.elements.ModuleOutputPackagingElement;
import com.intellij.spring.facet.SpringFacet;
import org.jdom.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The models of a Cloud Foundry run: the API and application URLs of each cloud instance, the checks of the account, the
 * deployment's and the server model's stored state.
 */
class CFModelsTest {
  /**
   * Static, so JUnit creates it once and every test shares it.
   */
  @TempDir static File dir;
  private static CommonStrategy configuration;
  /**
   * Shared by tests. Anything a test changes on it must be reset afterwards.
   */
  private static CFDeploymentModel store;

  @BeforeAll
  static void start() throws Exception {
    configuration = CloudFoundryFixture.configuration(CFVersion.V1);
    store = CloudFoundryFixture.deployment(configuration, CloudFoundryFixture.war(dir, "Store.war"));
  }

  /**
   * Like the editors test's helper, but the caller picks the cloud instance and the API URL. Here
   * the URL is not the far end's.
   */
  private static CFPersistentData account(CFVersion version, CFInstance instance, String apiUrl) {
    CFPersistentData data = new CFPersistentData();
    data.setVersion(version);
    data.CLOUD_INSTANCE_ID = instance.getId();
    data.API_URL = apiUrl;
    data.USERNAME = CloudFoundryFixture.EMAIL;
    data.PASSWORD = CloudFoundryFixture.PASSWORD;
    return data;
  }

  @Test
  void urlsOfEachCloudInstance() {
    // Default domain on makes the app URL come from the cloud's domain instead of the deployment's
    // own domain.
    store.setDefaultDomain(true);
    try {
      // The host starts with "store", the deployment's name in lower case. Here the instance is
      // LOCAL, yet the v2 account still yields the provider's domain.
      assertEquals("http://store.cfapps.io", account(CFVersion.V2, CFInstance.LOCAL, CFProvider.PIVOTAL.getApiUrl()).getAppUrl(store),
                   "v2 is always global; the provider's domain");
      CFPersistentData appFog = account(CFVersion.V1, CFInstance.GLOBAL, CFProvider.APPFOG.getApiUrl());
      // The infrastructure id decides the region part of the host, for example eu-aws gives
      // "eu01.aws".
      store.setInfra("eu-aws");
      assertEquals("http://store.eu01.aws.af.cm", appFog.getAppUrl(store));
      // An empty API URL on a local instance falls back to a fixed local domain for both the API
      // URL and the app URL.
      CFPersistentData local = account(CFVersion.V1, CFInstance.LOCAL, "");
      assertEquals("http://api.vcap.me", local.getApiUrl());
      assertEquals("http://store.vcap.me", local.getAppUrl(store));
      CFPersistentData micro = account(CFVersion.V1, CFInstance.MICRO_OFFLINE, "");
      // The custom domain prefix and the port go into both URLs, giving api.mycloud.me:8080 and
      // store.mycloud.me:8080.
      micro.CUSTOM_DOMAIN_PREFIX = "mycloud.me";
      micro.PORT = 8080;
      assertEquals("http://api.mycloud.me:8080", micro.getApiUrl());
      assertEquals("http://store.mycloud.me:8080", micro.getAppUrl(store));
      // With the default domain off, the deployment's own domain from the fixture is used, even on
      // the provider account.
      store.setDefaultDomain(false);
      assertEquals("http://" + CloudFoundryFixture.DOMAIN, appFog.getAppUrl(store), "a custom domain wins");
    }
    finally {
      // Restoring infra and the flag keeps the shared deployment as later tests expect it.
      store.setInfra(null);
      store.setDefaultDomain(false);
    }
  }

  @Test
  void accountChecks() throws Exception {
    CFPersistentData pivotal = account(CFVersion.V2, CFInstance.GLOBAL, CFProvider.PIVOTAL.getApiUrl());
    // The checks run in a fixed order. Each assertion fixes one field so that the next check is
    // reached: organization, then space, then none.
    assertEquals("Organization required", assertThrows(RuntimeConfigurationException.class, () -> pivotal.checkConfiguration(null, null)).getMessage());
    pivotal.ORGANIZATION = "acme";
    assertEquals("Space required", assertThrows(RuntimeConfigurationException.class, () -> pivotal.checkConfiguration(null, null)).getMessage());
    pivotal.SPACE = "dev";
    pivotal.checkConfiguration(null, null);
    CFPersistentData micro = account(CFVersion.V1, CFInstance.MICRO_OFFLINE, "");
    // Micro-offline has no API URL of its own, so it needs the custom domain.
    assertEquals("Domain name required", assertThrows(RuntimeConfigurationException.class, () -> micro.checkConfiguration(null, null)).getMessage());
    // The default domain is available for a known infrastructure, "aws", and not for an unknown
    // one, "mars".
    assertTrue(CFDeploymentModel.isDefaultDomainAvailable(account(CFVersion.V1, CFInstance.GLOBAL, CFProvider.APPFOG.getApiUrl()), "aws"));
    assertFalse(CFDeploymentModel.isDefaultDomainAvailable(account(CFVersion.V1, CFInstance.GLOBAL, CFProvider.APPFOG.getApiUrl()), "mars"));
  }

  @Test
  void deploymentKeepsItsSettingsAndTheAgentsAppTypeKeys() throws Exception {
    // A new deployment, so the round trip does not touch the shared one.
    CFDeploymentModel model = CloudFoundryFixture.deployment(configuration, CloudFoundryFixture.war(dir, "kept.war"));
    model.setType(CFDeploymentType.SPRING_WEB);
    model.setDebug(true);
    CFAppSettingsImpl settings = new CFAppSettingsImpl();
    settings.setMemory(256);
    model.setAppSettings(settings);
    CFAppServicesImpl services = new CFAppServicesImpl();
    services.setServiceNames(List.of("db"));
    model.setAppServices(services);
    Element element = new Element("deployment");
    model.writeExternal(element);
    // Built over the same deployment source, then filled only from the element.
    CFDeploymentModel read = new CFDeploymentModel(configuration, model.getDeploymentSource());
    read.readExternal(element);
    assertEquals(CFDeploymentType.SPRING_WEB, read.getType());
    assertTrue(read.isDebug());
    // The default-domain flag and the fixture's domain come back unchanged.
    assertFalse(read.isDefaultDomain());
    assertEquals(CloudFoundryFixture.DOMAIN, read.getDomain());
    assertEquals(Integer.valueOf(256), read.getAppSettings().getMemory());
    assertEquals(List.of("db"), read.getAppServices().getServiceNames());
    assertEquals("spring.Web", read.getType().getAppType());
    // Switching to standalone clears the debug flag that was read back as true.
    read.setType(CFDeploymentType.STANDALONE);
    assertFalse(read.isDebug(), "a standalone application is not debugged");
  }

  @Test
  void aWebArtifactIsASpringApplicationWhenAModuleItHoldsHasTheSpringFacet() throws Exception {
    // A separate packaging project: a WAR artifact that holds the output of module "shop".
    PackagingFixture f = new PackagingFixture(new File(dir, "packaging"));
    Module shop = f.module("shop");
    Artifact war = f.artifact("shop:war", WarArtifactType.getInstance());
    PackagingFixture.root(war).addOrFindChild(new ModuleOutputPackagingElement(ModulePointerManager.getInstance(f.project).create(shop)));
    // The Cloud Foundry type is looked up among the registered configuration types. If it is not
    // registered, orElseThrow fails the test.
    CFConfiguration type = (CFConfiguration)ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList().stream()
      .filter(CFConfiguration.class::isInstance).findFirst().orElseThrow();
    CommonStrategy spring = (CommonStrategy)type.createJ2EEConfigurationTemplate(type.getRemoteFactory(), f.project, false);
    // getOrCreateModel gives the deployment model for the artifact, typed by the configuration's
    // provider.
    CFDeploymentModel model = (CFDeploymentModel)spring.getDeploymentSettings().getOrCreateModel(war);
    assertEquals(CFDeploymentType.JAVA_WEB, model.getType());
    FacetManager.getInstance(shop).addFacet(new SpringFacet(shop));
    // The same model reports the new type once the facet is added, so the type is worked out on
    // each getType call, not fixed when the model is created.
    assertEquals(CFDeploymentType.SPRING_WEB, model.getType());
  }

  @Test
  void serverModelKeepsWhatWasLoadedAndTellsOfAccountChanges() throws Exception {
    CFServerModel model = (CFServerModel)configuration.getServerModel();
    List<String> events = new ArrayList<>();
    // The listener records each callback in the order it fires.
    model.addListener(new CFServerModelListener() {
      public void appSettingsRangeChanged() {
        events.add("range");
      }

      public void appServicesDomainChanged() {
        events.add("services");
      }

      public void accountChanged() {
        events.add("account");
      }
    }, () -> {
    });
    // Setting the range fires "range". Calling serverSelected on the model's editor fires
    // "account". No "services" event is expected.
    model.setAppSettingsRange(new CFAppSettingsRangeImpl(new int[]{64, 128}));
    ((ApplicationServerSelectionListener)model.getEditor()).serverSelected(null);
    assertEquals(List.of("range", "account"), events);
    Element element = new Element("server");
    model.writeExternal(element);
    // A fresh model is read from the element. Only the memory choices are compared.
    CFServerModel read = new CFServerModel();
    read.readExternal(element);
    assertArrayEquals(new int[]{64, 128}, read.getAppSettingsRange().getMemoryChoices());
  }
}
