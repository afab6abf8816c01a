package com.intellij.javaee.oss.jetty;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.javaee.oss.jetty.server.JettyConfigurationType;
import com.intellij.javaee.oss.jetty.server.JettyIntegration;
import com.intellij.javaee.oss.jetty.server.JettyLocalModel;
import com.intellij.javaee.oss.jetty.server.JettyPersistentData;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.run.configuration.J2EEConfigurationFactory;
import com.intellij.javaee.serverInstances.ApplicationServersManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * A Jetty 9.1 home laid out with the files the integration reads: start.jar (its manifest names the version),
 * start.ini, modules/*.mod, etc/jetty-http.xml and webapps/; free ports for a Jetty (or its JMX stand-in) to listen on;
 * and a run configuration of the real Jetty 9.4 the build unpacks.
 */
public final class JettyHome {
  static final String VERSION = "9.1.5.v20140505";

  private JettyHome() {
  }

  static File create(File home, String startIni) throws IOException {
    Manifest manifest = new Manifest();
    manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, VERSION);
    home.mkdirs();
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(new File(home, "start.jar")), manifest)) {
      out.flush();
    }
    write(home, "start.ini", startIni);
    for (String module : new String[]{"server", "http", "deploy", "jmx"}) {
      write(home, "modules/" + module + ".mod", "[name]\n" + module + "\n");
    }
    write(home, "etc/jetty-http.xml",
          "<?xml version=\"1.0\"?>\n" +
          "<!DOCTYPE Configure PUBLIC \"-//Jetty//Configure//EN\" \"http://www.eclipse.org/jetty/configure_9_0.dtd\">\n" +
          "<Configure id=\"Server\" class=\"org.eclipse.jetty.server.Server\">\n" +
          "  <Call name=\"addConnector\"><Arg><New class=\"org.eclipse.jetty.server.ServerConnector\">\n" +
          "    <Set name=\"port\"><Property name=\"jetty.port\" default=\"8383\"/></Set>\n" +
          "  </New></Arg></Call>\n" +
          "</Configure>\n");
    new File(home, "webapps").mkdirs();
    return home;
  }

  /**
   * A local Jetty configuration of the project, added as the host's "add configuration" does, over a copy of the
   * distribution the build unpacks (system property jetty.distribution) in the home; its HTTP and JMX ports free ports.
   */
  public static RunnerAndConfigurationSettings runConfiguration(Project project, File home) throws Exception {
    FileUtil.copyDir(new File(System.getProperty("jetty.distribution")), home);
    // the HTTP port is set in start.ini, where the integration reads it
    Files.writeString(new File(home, "start.ini").toPath(), "\njetty.port=" + freePort() + "\njetty.host=127.0.0.1\n", StandardOpenOption.APPEND);
    JettyConfigurationType type = (JettyConfigurationType)ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList().stream()
      .filter(JettyConfigurationType.class::isInstance).findFirst().orElseThrow();
    JettyIntegration integration = JettyIntegration.getInstance();
    JettyPersistentData data = (JettyPersistentData)integration.getApplicationServerHelper().createPersistentDataEmptyInstance();
    data.HOME = home.getPath();
    data.VERSION = integration.getServerVersion(home.getPath());
    RunnerAndConfigurationSettings settings = J2EEConfigurationFactory.getInstance()
      .addAppServerConfiguration(project, type.getLocalFactory(), ApplicationServersManager.getInstance().createServer(integration, data));
    ((JettyLocalModel)((CommonStrategy)settings.getConfiguration()).getServerModel()).setServerPort(freePort());
    return settings;
  }

  /** A port nothing listens on now. */
  static int freePort() throws IOException {
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  /** Writes the file and moves its time on, so a cache keyed by file times sees the change. */
  static void write(File home, String path, String text) throws IOException {
    File file = new File(home, path);
    file.getParentFile().mkdirs();
    long before = file.exists() ? file.lastModified() : 0;
    Files.writeString(file.toPath(), text);
    file.setLastModified(Math.max(before + 2000, System.currentTimeMillis()));
  }
}
