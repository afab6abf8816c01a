/*
 * Defines what varies between Jetty versions. JettyPortConfig uses hasIniFile and
 * getHttpPortConfigFilePath to locate the HTTP port. JettyStartupPolicy uses getStartClassName,
 * getCommandLineParameters and writeStartupConfigFile to build the launch command. The file type
 * descriptor, checkers, collector and ini producer serve configuration-file editing, while the
 * MBeanServerConnection methods query a running server over JMX.
 */
package com.intellij.javaee.oss.jetty.version;

import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.oss.jetty.server.JettyConfigFile;
import com.intellij.javaee.oss.jetty.server.JettyConfigFileChecker;
import com.intellij.javaee.oss.jetty.server.JettyConfigFilesCollector;
import com.intellij.javaee.oss.jetty.server.JettyConfigFilesEditor;
import com.intellij.javaee.oss.jetty.server.JettyDeploymentModel;
import com.intellij.javaee.oss.jetty.server.JettyIniProducer;
import com.intellij.openapi.fileChooser.FileTypeDescriptor;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.management.JMException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

public interface JettyVersionHandler {

  String getWebAppClassName();

  String[] getWebAppObjectNames(final JettyDeploymentModel module, final File deployedModuleFolder);

  String getConfigDocTypePublicId();

  String getConfigDocTypeSystemId();

  String getStartClassName();

  /**
   * When false, the port lookup skips ini files entirely and reads only the XML file named by
   * getHttpPortConfigFilePath.
   */
  boolean hasIniFile();

  DeploymentStatus getDeploymentStatus(MBeanServerConnection myConnection, ObjectName myTargetObjectName)
      throws IOException, JMException;

  boolean isStarted(MBeanServerConnection myConnection) throws IOException, JMException;

  /**
   * The returned file's absolute path is appended as the last program argument of the start
   * command.
   */
  File writeStartupConfigFile(Project project, final File contextsFolder, final File deployFolder) throws IOException;

  /**
   * Resolved against the Jetty home; the port is read from it with an XPath query.
   */
  String getHttpPortConfigFilePath();

  FileTypeDescriptor getConfigFileTypeDescriptor();

  Collection<String> getCommandLineParameters(Collection<String> configFiles);

  List<JettyConfigFileChecker> getConfigFileCheckers(JettyConfigFilesEditor configFilesEditor);

  JettyConfigFilesCollector getConfigFilesCollector(String home, List<JettyConfigFile> existingConfigFiles);

  JettyIniProducer getIniProducer(String home, Set<String> configFiles);

}
