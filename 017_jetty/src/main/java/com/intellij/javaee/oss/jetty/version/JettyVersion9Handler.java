package com.intellij.javaee.oss.jetty.version;

import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.oss.jetty.server.JettyDeploymentModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.management.JMException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jetbrains.annotations.NonNls;

/**
 * What Jetty 9 versions share: the start class, the JMX names and attributes of the server and its web applications,
 * the XML config format and the HTTP port file.
 */
public abstract class JettyVersion9Handler implements JettyVersionHandler {
  @NonNls private static final String WEB_APP_CLASS_NAME = "org.eclipse.jetty.webapp.WebAppContext";
  @NonNls private static final String START_CLASS_NAME = "org.eclipse.jetty.start.Main";
  @NonNls private static final String SERVER_OBJECT_NAMES = "org.eclipse.jetty.server:type=server,*";
  @NonNls private static final String WEB_APP_OBJECT_NAMES = "org.eclipse.jetty.webapp:type=webappcontext,context=%s,*";
  /**
   * The life cycle state every Jetty MBean has: STOPPED, STARTING, STARTED, STOPPING or FAILED.
   */
  @NonNls private static final String STATE_ATTRIBUTE = "state";
  @NonNls private static final String STARTED = "STARTED";
  @NonNls private static final String FAILED = "FAILED";
  @NonNls private static final String STARTUP_CONFIG_FILE_NAME = "jetty-deploy-session.xml";

  public String getWebAppClassName() {
    return WEB_APP_CLASS_NAME;
  }

  /**
   * Jetty names a web application's context after the deployed file or folder, e.g. "app" for webapps/app.war.
   */
  public String[] getWebAppObjectNames(JettyDeploymentModel module, File deployedModuleFolder) {
    return new String[]{String.format(WEB_APP_OBJECT_NAMES, FileUtil.getNameWithoutExtension(deployedModuleFolder.getName()))};
  }

  public String getConfigDocTypePublicId() {
    return "-//Jetty//Configure//EN";
  }

  public String getConfigDocTypeSystemId() {
    return "http://www.eclipse.org/jetty/configure_9_0.dtd";
  }

  public String getStartClassName() {
    return START_CLASS_NAME;
  }

  public boolean hasIniFile() {
    return true;
  }

  /**
   * An application whose MBean is missing is not deployed; a started one is deployed, a failed one failed.
   */
  public DeploymentStatus getDeploymentStatus(MBeanServerConnection connection, ObjectName targetObjectName) throws IOException, JMException {
    if (!connection.isRegistered(targetObjectName)) {
      return DeploymentStatus.NOT_DEPLOYED;
    }
    final Object state = connection.getAttribute(targetObjectName, STATE_ATTRIBUTE);
    if (STARTED.equals(state)) {
      return DeploymentStatus.DEPLOYED;
    }
    return FAILED.equals(state) ? DeploymentStatus.FAILED : DeploymentStatus.NOT_DEPLOYED;
  }

  public boolean isStarted(MBeanServerConnection connection) throws IOException, JMException {
    for (ObjectName server : connection.queryNames(new ObjectName(SERVER_OBJECT_NAMES), null)) {
      if (STARTED.equals(connection.getAttribute(server, STATE_ATTRIBUTE))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Writes a Jetty XML config into the contexts folder that adds the deploy folder to the server's deployment manager,
   * so what is put there during the session is deployed.
   */
  public File writeStartupConfigFile(Project project, File contextsFolder, File deployFolder) throws IOException {
    final Element configure = new Element("Configure").setAttribute("id", "Server").setAttribute("class", "org.eclipse.jetty.server.Server");
    final Element provider = new Element("New").setAttribute("class", "org.eclipse.jetty.deploy.providers.WebAppProvider");
    provider.addContent(new Element("Set").setAttribute("name", "monitoredDirName").setText(deployFolder.getAbsolutePath()));
    provider.addContent(new Element("Set").setAttribute("name", "scanInterval").setText("1"));
    provider.addContent(new Element("Set").setAttribute("name", "extractWars").setText("true"));
    configure.addContent(new Element("Ref").setAttribute("refid", "DeploymentManager")
                           .addContent(new Element("Call").setAttribute("name", "addAppProvider")
                                         .addContent(new Element("Arg").addContent(provider))));
    final Document document = new Document(configure, new DocType("Configure", getConfigDocTypePublicId(), getConfigDocTypeSystemId()));

    final File result = new File(contextsFolder, STARTUP_CONFIG_FILE_NAME);
    try (OutputStream out = new FileOutputStream(result)) {
      new XMLOutputter(Format.getPrettyFormat()).output(document, out);
    }
    return result;
  }

  public String getHttpPortConfigFilePath() {
    return "etc/jetty-http.xml";
  }
}
