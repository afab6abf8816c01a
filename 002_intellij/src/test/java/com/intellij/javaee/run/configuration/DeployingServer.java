/*
 * A server kind for tests, built on TestServerIntegration. Its deployment provider does no real
 * deploying: it records the presentable name of each source passed to deploy or undeploy in the
 * deployed and undeployed lists, so tests can check what reached the server and in what order.
 * register hands a new instance to the inherited register. createServer asks the servers manager
 * for a server of this kind over a home folder. newConfiguration gets a local or remote run
 * configuration from the project's run manager through the nested Type. The orderMatters and
 * debugAllowed flags are read on every call, so a test can change them after registering.
 */
package com.intellij.javaee.run.configuration;

import com.intellij.execution.RunManagerEx;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.j2ee.appServerIntegrations.TestServerIntegration;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentProvider;
import com.intellij.javaee.deployment.DeploymentSource;
import com.intellij.javaee.serverInstances.ApplicationServersManager;
import com.intellij.javaee.serverInstances.DefaultServerInstance;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.DefaultJDOMExternalizer;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.psi.PsiFile;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A server kind for the tests: an integration whose provider records what it deploys, its configuration type and
 * server model.
 */
public class DeployingServer extends TestServerIntegration {
  /**
   * WAR is the only artifact type the provider supports and the only one for which it reports
   * resource reloading.
   */
  public static final ArtifactType WAR = new ArtifactType("test-war", "Test WAR") {
    @Override
    public Icon getIcon() {
      return null;
    }
  };
  /**
   * Filled in call order by doDeploy and startUndeploy. Nothing clears these lists, so a test
   * reads everything recorded by its own instance.
   */
  public final List<String> deployed = new ArrayList<>();
  public final List<String> undeployed = new ArrayList<>();
  /**
   * Read by isDeployOrderMatter each time it is asked. With it set, the deployment tab keeps the
   * marking order instead of sorting by name.
   */
  boolean orderMatters;
  /**
   * Returned by isDebugAllowed for local and remote alike. The factory test turns it off and
   * expects the added configuration to suppress the default debug action.
   */
  boolean debugAllowed = true;

  protected DeployingServer(String name) {
    super(name);
  }

  public static DeployingServer register(String name) {
    return register(new DeployingServer(name));
  }

  /** A configured server of this kind over a home folder made for it. */
  public ApplicationServer createServer(File home) throws IOException {
    // The home is built by the inherited home helper and turned into server data before the
    // servers manager creates the server.
    return ApplicationServersManager.getInstance().createServer(this, data(home(home)));
  }

  /** A new local or remote configuration of this kind, as the run manager makes it. */
  public CommonStrategy newConfiguration(Project project, boolean local) {
    // Each call makes a new Type. The run manager names the configuration app, and the local flag
    // picks the local or remote factory. The cast needs the template from
    // createJ2EEConfigurationTemplate to be a CommonStrategy.
    Type type = new Type();
    return (CommonStrategy)RunManagerEx.getInstanceEx(project).createRunConfiguration("app", local ? type.getLocalFactory() : type.getRemoteFactory()).getConfiguration();
  }

  @Override
  public DeploymentProvider getDeploymentProvider(boolean local) {
    // Each call returns a new provider, and all of them add to the same two lists of this
    // integration.
    return new DeploymentProvider() {
      @Override
      public void doDeploy(@NotNull Project project, @NotNull J2EEServerInstance instance, @NotNull DeploymentModel model) {
        deployed.add(model.getDeploymentSource().getPresentableName());
      }

      @Override
      public void startUndeploy(@NotNull J2EEServerInstance instance, @NotNull DeploymentModel model) {
        undeployed.add(model.getDeploymentSource().getPresentableName());
      }

      @NotNull
      @Override
      public Collection<? extends ArtifactType> getSupportedArtifactTypes() {
        return List.of(WAR);
      }

      @NotNull
      @Override
      public DeploymentModel createNewDeploymentModel(@NotNull CommonModel commonModel, @NotNull DeploymentSource source) {
        // Every source gets a Model, so tests may cast any deployment model of this kind to
        // DeployingServer.Model.
        return new Model(commonModel, source);
      }

      @Override
      public boolean isResourcesReloadingSupported(@NotNull CommonModel commonModel, @NotNull ArtifactType artifactType) {
        return artifactType == WAR;
      }

      @Override
      public boolean isModuleDeployAllowed() {
        return true;
      }

      @Override
      public boolean isDeployOrderMatter() {
        // Read live, so setting orderMatters changes the answer of providers made earlier.
        return orderMatters;
      }
    };
  }

  /**
   * Called from Type each time a configuration template is made, so each configuration gets its
   * own ServerModelImpl.
   */
  protected ServerModel createServerModel() {
    return new ServerModelImpl();
  }

  @Override
  public boolean isDebugAllowed(boolean local) {
    return debugAllowed;
  }

  /** A deployment with a setting of its own. */
  public static class Model extends DeploymentModel {
    /**
     * Public so that it is written as an option named CONTEXT_PATH; the settings test sets /shop
     * and reads it back.
     */
    public String CONTEXT_PATH = "/";

    Model(CommonModel commonModel, DeploymentSource source) {
      super(commonModel, source);
    }
  }

  public static class ServerModelImpl implements ServerModel {
    /**
     * Public so DefaultJDOMExternalizer writes and reads it. getLocalPort returns it, and the
     * settings test stores 9090 and gets it back as the configuration's port.
     */
    public int PORT = 8080;
    /**
     * Package-private, so the externalizer skips it. createServerInstance builds over it, so
     * setCommonModel must come first, or the instance gets null.
     */
    CommonModel commonModel;

    @Override
    public void setCommonModel(CommonModel commonModel) {
      this.commonModel = commonModel;
    }

    @Override
    public void checkConfiguration() throws RuntimeConfigurationException {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
      // A shallow Object.clone, so the copy shares commonModel until setCommonModel is called on
      // it. The copy test expects that call to point it at the copy.
      return super.clone();
    }

    @Override
    public SettingsEditor<CommonModel> getEditor() {
      return null;
    }

    @Override
    public int getDefaultPort() {
      // The default stays 8080 even when PORT is changed; only getLocalPort follows PORT.
      return 8080;
    }

    @Override
    public int getLocalPort() {
      return PORT;
    }

    @Override
    public J2EEServerInstance createServerInstance() {
      return new DefaultServerInstance(commonModel);
    }

    @Override
    public void readExternal(Element element) throws InvalidDataException {
      DefaultJDOMExternalizer.readExternal(this, element);
    }

    @Override
    public void writeExternal(Element element) {
      DefaultJDOMExternalizer.writeExternal(this, element);
    }
  }

  /** Its configuration type: the server shows a file at http://localhost:8080/<file name>. */
  public class Type extends J2EEConfigurationType {
    @Override
    public AppServerIntegration getIntegration() {
      // Type is an inner class, so each instance belongs to the DeployingServer that created it,
      // and a test writes servers.new Type().
      return DeployingServer.this;
    }

    @Override
    public RunConfiguration createJ2EEConfigurationTemplate(ConfigurationFactory factory, Project project, boolean isLocal) {
      // Each template gets a fresh server model from createServerModel and a null startup policy,
      // while isLocal tells the local template from the remote one.
      return J2EEConfigurationFactory.getInstance().createJ2EERunConfiguration(factory, project, createServerModel(), DeployingServer.this,
                                                                             isLocal, (JavaCommandLineStartupPolicy)null);
    }

    @Override
    public String getUrlToOpenInBrowser(ApplicationServer server, PsiFile psiFile) {
      // Only the file name is used, so files of the same name in different folders give the same
      // URL.
      return "http://localhost:8080/" + psiFile.getName();
    }

    @Override
    public String getDisplayName() {
      // Display name, description and id all reuse the presentable name, so two integrations
      // registered under the same name give types with the same id.
      return getPresentableName();
    }

    @Override
    public String getConfigurationTypeDescription() {
      return getPresentableName();
    }

    @Override
    public Icon getIcon() {
      return null;
    }

    @Override
    public String getId() {
      return getPresentableName();
    }
  }
}
