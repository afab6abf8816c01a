/*
 * Builds the java command line that starts a local Jetty server from its home directory through
 * start.jar. VM properties open JMX on the model's server port and enable Jetty's jmx option, and
 * then the version handler supplies the arguments for the active configuration files. Finally two
 * temporary folders are created and the handler writes a startup configuration file that refers to
 * them. That file's path is appended as the last program argument, and the deploy folder is stored
 * on the model for the rest of the session.
 */
package com.intellij.javaee.oss.jetty.server;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.JavaParameters;
import com.intellij.execution.configurations.ParametersList;
import com.intellij.javaee.oss.jetty.version.JettyVersionHandler;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.run.configuration.JavaCommandLineStartupPolicy;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import org.jetbrains.annotations.NonNls;

public class JettyStartupPolicy implements JavaCommandLineStartupPolicy {
  @NonNls
  public static final String START_JAR_PATH = "start.jar";

  public JavaParameters createCommandLine(final CommonModel commonModel) throws ExecutionException {
    JavaParameters result = new JavaParameters();
    final Project project = commonModel.getProject();
    final JettyLocalModel jettyModel = (JettyLocalModel)commonModel.getServerModel();
    final String home = jettyModel.getHome();
    result.setWorkingDirectory(home);

    final JettyVersionHandler versionHandler = jettyModel.getVersionHandler();
    result.setMainClass(versionHandler.getStartClassName());
    final ParametersList vmParams = result.getVMParametersList();
    vmParams.defineProperty("STOP.PORT", "0");
    // open JMX remote access on the server port, accepting connections from the local machine only
    vmParams.defineProperty("com.sun.management.jmxremote", "");
    vmParams.defineProperty("com.sun.management.jmxremote.port", String.valueOf(jettyModel.getServerPort()));
    vmParams.defineProperty("com.sun.management.jmxremote.local.only", "true");
    vmParams.defineProperty("com.sun.management.jmxremote.authenticate", "false");
    vmParams.defineProperty("com.sun.management.jmxremote.ssl", "false");
    // force to enable JMX feature
    vmParams.defineProperty("OPTIONS", "jmx");

    // The relative path resolves against the working directory set above, which is the Jetty home.
    result.getClassPath().add(START_JAR_PATH);

    final ParametersList jettyParams = result.getProgramParametersList();
    final Collection<String> activeConfigFiles = JettyConfigFile.getActivePaths(jettyModel.getConfigFiles());
    for (final String parameter : versionHandler.getCommandLineParameters(activeConfigFiles)) {
      jettyParams.add(parameter);
    }

    try {
      final File contextDeployTempDir = FileUtil.createTempDirectory("context", "deploy");
      // deleteOnExit removes a directory only if it is empty when the JVM exits.
      contextDeployTempDir.deleteOnExit();
      final File contextConfigTempDir = FileUtil.createTempDirectory("context", "config");
      contextConfigTempDir.deleteOnExit();

      // The config temp folder is passed as contextsFolder and the deploy temp folder as
      // deployFolder, in that order.
      final File contextsConfigFile = versionHandler.writeStartupConfigFile(project, contextConfigTempDir, contextDeployTempDir);
      jettyParams.add(contextsConfigFile.getAbsolutePath());

      // remember the temporary contexts folder of this session
      jettyModel.setSessionTemporalContextsFolder(contextDeployTempDir);
    }
    catch (IOException e) {
      // An IOException from creating either folder or writing the file aborts the launch, and no
      // command line is returned.
      throw new ExecutionException("Can't configure temporary contexts folder", e);
    }

    return result;
  }
}
