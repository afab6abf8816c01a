/*
 * Server model for a Geronimo server that is already running. The server port starts at the naming
 * port 1099, and the libraries are the base ones plus every jar directly in the home's lib folder.
 * createServerAdmin scans those jars' manifests for the JSR-88 deployment factory. It then builds
 * an agent admin that hands the factory to GeronimoAgentBase as an init parameter and names each
 * deployment after its archive file. The settings editor changes only the naming port.
 */
package com.intellij.javaee.oss.geronimo.server;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.oss.admin.JavaeeAdmin;
import com.intellij.javaee.oss.admin.JavaeeAgentAdminServerBase;
import com.intellij.javaee.oss.agent.ParametersMap;
import com.intellij.javaee.oss.agent.ReflectiveThreadAgentProxyFactory;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.oss.server.JavaeeServerModel;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.ui.PortField;

import java.awt.FlowLayout;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * A running Geronimo server, reached at the run configuration's host and the model's naming port. Its admin starts the Geronimo
 * agent over the jars of the home's lib folder, with the JSR-88 deployment factory those jars name in their manifests.
 */
public class GeronimoServerModel extends JavaeeServerModel {
  /**
   * Default only; the editor below can store any other port in the model.
   */
  private static final int NAMING_PORT = 1099;
  @NonNls private static final String DEPLOYMENT_FACTORY_ATTRIBUTE = "J2EE-DeploymentFactory-Implementation-Class";
  @NonNls private static final String SPECIFICS_MODULE_NAME = "geronimo-agent";
  @NonNls private static final String SPECIFICS_JAR_PATH = "specifics/geronimo-specifics.jar";
  @NonNls private static final String AGENT_CLASS_NAME = "com.intellij.javaee.oss.geronimo.agent.GeronimoAgentBase";

  public GeronimoServerModel() {
    setServerPort(NAMING_PORT);
  }

  @NonNls
  protected String getDefaultUsername() {
    return "system";
  }

  @NonNls
  protected String getDefaultPassword() {
    return "manager";
  }

  /**
   * The local port is the run configuration's common port, not the naming port.
   */
  public int getLocalPort() {
    return getCommonModel().getPort();
  }

  protected List<File> getLibraries() {
    List<File> libraries = super.getLibraries();
    // listFiles returns null when lib is missing or unreadable, leaving just the base libraries;
    // subfolders are not searched.
    File[] jars = getPathUnderHome(GeronimoIntegration.LIB_FOLDER).listFiles((dir, name) -> name.endsWith(".jar"));
    if (jars != null) {
      libraries.addAll(Arrays.asList(jars));
    }
    return libraries;
  }

  protected JavaeeAdmin createServerAdmin(JavaeeServerInstance serverInstance) throws Exception {
    List<File> libraries = getLibraries();
    // Looked up before the admin exists, so a home without a factory fails here rather than when
    // the agent starts.
    final String factoryClassName = findDeploymentFactory(libraries);
    return new JavaeeAgentAdminServerBase(new ReflectiveThreadAgentProxyFactory(), libraries, Collections.emptyList(), SPECIFICS_MODULE_NAME,
                                          SPECIFICS_JAR_PATH, AGENT_CLASS_NAME) {
      protected void setupInitParameters(ParametersMap initParameters) {
        // The key matches GeronimoAgentBase.DEPLOYMENT_FACTORY_PARAMETER, which the agent uses to
        // load the factory class.
        initParameters.put("deployment.factory", factoryClassName);
      }

      protected void setupDeployParameters(DeploymentModel deployment, File source, ParametersMap deployParameters) {
      }

      @NotNull
      protected String getDeploymentName(DeploymentModel deployment, File source) {
        // The archive's name, such as "app.war": the agent takes the module's name and type from it.
        return source.getName();
      }
    };
  }

  /**
   * The deployment factory a JSR-88 implementation names in its jar's manifest.
   */
  private String findDeploymentFactory(List<File> libraries) throws Exception {
    // Jars are tried in library order, base libraries first, and the first manifest with the
    // attribute wins.
    for (File library : libraries) {
      try (JarFile jar = new JarFile(library)) {
        Manifest manifest = jar.getManifest();
        // A jar without a manifest yields null and is skipped.
        String factoryClassName = manifest == null ? null : manifest.getMainAttributes().getValue(DEPLOYMENT_FACTORY_ATTRIBUTE);
        if (factoryClassName != null) {
          return factoryClassName;
        }
      }
    }
    // Reached only when no jar names a factory.
    throw new Exception("No JSR-88 deployment factory in the jars of " + getPathUnderHome(GeronimoIntegration.LIB_FOLDER));
  }

  /**
   * The naming port the deployment manager connects to.
   */
  public SettingsEditor<CommonModel> getEditor() {
    return new SettingsEditor<CommonModel>() {
      private final PortField myPortField = new PortField();

      protected void resetEditorFrom(CommonModel commonModel) {
        // The cast assumes the common model's server model is this class, as the configuration
        // type creates it.
        myPortField.setNumber(((GeronimoServerModel)commonModel.getServerModel()).getServerPort());
      }

      protected void applyEditorTo(CommonModel commonModel) {
        ((GeronimoServerModel)commonModel.getServerModel()).setServerPort(myPortField.getNumber());
      }

      @NotNull
      protected JComponent createEditor() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        panel.add(new JLabel("Naming port:"));
        panel.add(myPortField);
        return panel;
      }
    };
  }
}
