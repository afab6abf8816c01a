/*
 * Models a JBoss server configuration and picks version-specific behaviour through a contributions
 * provider keyed by the ID of the version handler found for the server home. That behaviour covers
 * how the admin client is created, whether deployed artifact file extensions are checked, and
 * whether an empty password is accepted. init fills the provider with entries for the version 6
 * and version 7 handler IDs plus a default, and clone runs it again on the copy.
 * checkConfiguration walks the deployed artifacts and rejects the first one whose file extension
 * fails the check. Subclasses supply the JDK-too-old message used by the JDK checks.
 */
package com.intellij.javaee.oss.jboss.server;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentSource;
import com.intellij.javaee.oss.admin.JavaeeAdmin;
import com.intellij.javaee.oss.agent.AgentProxyFactory;
import com.intellij.javaee.oss.agent.ProcessAgentProxyFactory;
import com.intellij.javaee.oss.agent.ReflectiveThreadAgentProxyFactory;
import com.intellij.javaee.oss.jboss.JBossBundle;
import com.intellij.javaee.oss.jboss.admin.JBoss71AdminServerImpl;
import com.intellij.javaee.oss.jboss.admin.JBoss7AdminServerImpl;
import com.intellij.javaee.oss.jboss.admin.JBossAdminServerImpl;
import com.intellij.javaee.oss.jboss.version.JBossContributionsProvider;
import com.intellij.javaee.oss.jboss.version.JBossVersion6Handler;
import com.intellij.javaee.oss.jboss.version.JBossVersion7Handler;
import com.intellij.javaee.oss.jboss.version.JBossVersionContribution;
import com.intellij.javaee.oss.jboss.version.JBossVersionHandler;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.oss.server.JavaeeServerModel;
import com.intellij.javaee.oss.util.Version;
import com.intellij.javaee.ui.packaging.ExplodedWarArtifactType;
import com.intellij.openapi.projectRoots.JavaSdk;
import com.intellij.openapi.projectRoots.JavaSdkVersion;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ui.configuration.ModulesConfigurator;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.packaging.artifacts.Artifact;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NonNls;

public abstract class JBossServerModel extends JavaeeServerModel {
  @NonNls
  private static final String JBOSS_LOG_FILE_ID = "JBoss";
  @NonNls
  private static final String FINAL_REVISION = "Final";

  /**
   * Holds anonymous contributions that call back into this instance (getVersion, getLibraries,
   * getJre), so each model needs its own provider.
   */
  private JBossContributionsProvider<ServerModelContribution> myContributionsProvider;

  public JBossServerModel() {
    init();
  }

  /**
   * Registers one contribution per handler ID plus a default that getContribution falls back to.
   */
  private void init() {
    myContributionsProvider = new JBossContributionsProvider<ServerModelContribution>(ServerModelContribution.class);
    myContributionsProvider.add(JBossVersion6Handler.ID, new ServerModelContribution() {
      public JavaeeAdmin createServerAdmin(final JavaeeServerInstance serverInstance) throws Exception {
        return new JBossAdminServerImpl(new ReflectiveThreadAgentProxyFactory(), getLibraries());
      }

      // Versions below 5 always validate; from 5 on only non-exploded-WAR artifacts do, so a 5.1
      // exploded WAR returns false and is skipped.
      public boolean isExtensionValidationRequired(Artifact artifact) {
        return new Version(getVersion()).getMajor() < 5 || artifact.getArtifactType() != ExplodedWarArtifactType.getInstance();
      }

      public boolean isEmptyPasswordAllowed() {
        return false;
      }
    });
    myContributionsProvider.add(JBossVersion7Handler.ID, new ServerModelContribution() {
      public JavaeeAdmin createServerAdmin(JavaeeServerInstance serverInstance) throws Exception {
        Version version = new Version(getVersion());
        int major = version.getMajor();
        int minor = version.getMinor();
        int micro = version.getMicro();
        // True for 7.1.0 with a revision starting with Final or for anything later: 7.1.0.Final
        // and 7.2.0 give true, while 7.1.0 with any other revision and 7.0.2 fall through to
        // JBoss7AdminServerImpl.
        boolean validationSince71final =
          major > 7 || major == 7 && (minor > 1 || minor == 1 && (micro > 0 || micro == 0 && version.getRevision().startsWith(FINAL_REVISION)));
        if (validationSince71final) {
          final AgentProxyFactory agentFactory;
          // A separate process agent is used only for major version 8 or higher while the IDE
          // itself runs on Java older than 1.7; it runs on the configured JRE with a forced
          // dynamic classpath.
          if (isProcessAgentRequired()) {
            agentFactory = new ProcessAgentProxyFactory(serverInstance) {
              @Override
              protected Sdk getJdk() {
                return JBossServerModel.this.getJre();
              }

              @Override
              protected boolean forceDynamicClasspath() {
                return true;
              }
            };
          }
          else {
            agentFactory = new ReflectiveThreadAgentProxyFactory();
          }
          return new JBoss71AdminServerImpl(agentFactory, getLibraries(), isLocal());
        }
        return new JBoss7AdminServerImpl(new ReflectiveThreadAgentProxyFactory(), getLibraries(), isLocal());
      }

      public boolean isExtensionValidationRequired(Artifact artifact) {
        return true;
      }

      public boolean isEmptyPasswordAllowed() {
        return true;
      }
    });
    // Unrecognised versions get no admin client (creation throws), skip extension validation and
    // allow empty passwords.
    myContributionsProvider.addDefault(new ServerModelContribution() {
      public JavaeeAdmin createServerAdmin(JavaeeServerInstance serverInstance) throws Exception {
        throw new UnsupportedOperationException();
      }

      public boolean isExtensionValidationRequired(Artifact artifact) {
        return false;
      }

      public boolean isEmptyPasswordAllowed() {
        return true;
      }
    });
  }

  /**
   * super.clone copies the field that points to the original's provider, whose contributions are
   * bound to the original object; rerunning init binds the copy's contributions to the copy.
   */
  public Object clone() throws CloneNotSupportedException {
    final JBossServerModel result = (JBossServerModel)super.clone();
    result.init();
    return result;
  }

  protected String getLogFileId() {
    return JBOSS_LOG_FILE_ID;
  }

  /**
   * Artifacts without a deployment model or without a source file are skipped. The thrown error
   * carries a quick fix that opens the artifact's settings.
   */
  public void checkConfiguration() throws RuntimeConfigurationException {
    super.checkConfiguration();
    final List<Artifact> artifacts = getCommonModel().getDeployedArtifacts();
    for (final Artifact artifact : artifacts) {
      DeploymentModel model = getCommonModel().getDeploymentModel(artifact);
      if (model != null) {
        DeploymentSource deploymentSource = model.getDeploymentSource();
        File source = deploymentSource.getFile();
        if (source != null && getContribution(myContributionsProvider).isExtensionValidationRequired(artifact) &&
            !JBossExtensions.getInstance().isValidExtension(artifact.getArtifactType(), FileUtilRt.getExtension(source.getName()))) {
          final String message = JBossBundle.getText("JBossServerModel.error.extension", artifact.getName());
          final RuntimeConfigurationError error = new RuntimeConfigurationError(message);
          error.setQuickFix(new Runnable() {
            public void run() {
              ModulesConfigurator.showArtifactSettings(getCommonModel().getProject(), artifact);
            }
          });
          throw error;
        }
      }
    }
  }

  @NonNls
  protected String getDefaultUsername() {
    return doGetDefaultUsername();
  }

  @NonNls
  protected String getDefaultPassword() {
    return doGetDefaultPassword();
  }

  /**
   * Both defaults are empty strings, so whether they pass depends on isEmptyPasswordAllowed for
   * the detected version.
   */
  @NonNls
  protected static String doGetDefaultUsername() {
    return "";
  }

  @NonNls
  protected static String doGetDefaultPassword() {
    return "";
  }

  /**
   * Version 6 handler returns false, version 7 handler and default return true.
   */
  protected boolean isEmptyPasswordAllowed() {
    return getContribution(myContributionsProvider).isEmptyPasswordAllowed();
  }

  protected JavaeeAdmin createServerAdmin(JavaeeServerInstance serverInstance) throws Exception {
    return getContribution(myContributionsProvider).createServerAdmin(serverInstance);
  }

  /**
   * Appends the client jar and the modules directory under the server home to the list from the
   * superclass, so both old and modular layouts are covered.
   */
  protected List<File> getLibraries() {
    final List<File> libraries = super.getLibraries();
    libraries.add(getPathUnderHome("client/jbossall-client.jar"));
    libraries.add(getPathUnderHome("modules"));
    return libraries;
  }

  public JBossVersionHandler getVersionHandler() {
    return JBossIntegration.getVersionHandler(getHome());
  }

  /**
   * When no version handler matches the home, a null ID is passed to the provider.
   */
  public <T extends JBossVersionContribution> T getContribution(JBossContributionsProvider<T> provider) {
    final JBossVersionHandler versionHandler = getVersionHandler();
    return provider.get(versionHandler == null ? null : versionHandler.getId());
  }

  /**
   * Pings the same port the common model is configured with.
   */
  public int getPingPort() {
    return getCommonModel().getPort();
  }

  protected boolean isAtLeast8() {
    return new Version(getVersion()).getMajor() >= 8;
  }

  protected boolean isProcessAgentRequired() {
    return isAtLeast8() && !SystemInfo.isJavaVersionAtLeast("1.7");
  }

  /**
   * Fails when no JRE is configured, reusing the too-old message.
   */
  protected void checkHasJdk() throws RuntimeConfigurationError {
    if (getJre() == null) throw new RuntimeConfigurationError(getJdkTooOldMessage());
  }

  /**
   * Passes silently when no JRE is set or its version string can't be read or parsed; only a known
   * version below 1.7 fails.
   */
  protected void checkJdkAtLeast7() throws RuntimeConfigurationError {
    Sdk jdk = getJre();
    if (jdk != null) {
      final String versionString = jdk.getSdkType().getVersionString(jdk);
      if (versionString != null) {
        final JavaSdkVersion sdkVersion = JavaSdk.getInstance().getVersion(versionString);
        if (sdkVersion != null && !sdkVersion.isAtLeast(JavaSdkVersion.JDK_1_7)) {
          throw new RuntimeConfigurationError(getJdkTooOldMessage());
        }
      }
    }
  }

  protected abstract String getJdkTooOldMessage();

  /**
   * Version-specific operations the model delegates to; one implementation is chosen per call via
   * getContribution.
   */
  private interface ServerModelContribution extends JBossVersionContribution {
    JavaeeAdmin createServerAdmin(JavaeeServerInstance serverInstance) throws Exception;

    boolean isExtensionValidationRequired(Artifact artifact);

    boolean isEmptyPasswordAllowed();
  }
}
