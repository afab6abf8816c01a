package com.intellij.javaee.oss.jboss;

import com.intellij.execution.RunManagerEx;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.oss.jboss.server.JBossConfigurationType;
import com.intellij.javaee.oss.jboss.server.JBossIntegration;
import com.intellij.javaee.oss.server.JavaeePersistentData;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.serverInstances.ApplicationServersManager;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.ArtifactType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.Icon;

/**
 * Server homes laid out like real ones, with only the files the code reads, and run configurations made the way the host makes them.
 */
public final class JBossHomes {
  /** The artifact type of a web archive, as the tests deploy it. */
  public static final ArtifactType WAR = new ArtifactType("war", "Web Application: Archive") {
    public Icon getIcon() {
      return null;
    }
  };

  private JBossHomes() {
  }

  /** A jar holding only a manifest with that main attribute. */
  public static File jar(File file, String attribute, String value) throws IOException {
    file.getParentFile().mkdirs();
    Manifest manifest = new Manifest();
    manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    manifest.getMainAttributes().putValue(attribute, value);
    new JarOutputStream(new FileOutputStream(file), manifest).close();
    return file;
  }

  public static File write(File file, String text) throws IOException {
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
    return file;
  }

  /** A web archive with one page. */
  public static File war(File file) throws IOException {
    file.getParentFile().mkdirs();
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
      out.putNextEntry(new ZipEntry("index.html"));
      out.write("<html/>".getBytes(StandardCharsets.UTF_8));
    }
    return file;
  }

  /** JBoss AS 4-6: bin/run.jar with the version, client/jbossall-client.jar. */
  public static File as6(File home, String implementationVersion) throws IOException {
    jar(new File(home, "bin/run.jar"), "Implementation-Version", implementationVersion);
    jar(new File(home, "client/jbossall-client.jar"), "Implementation-Version", "client");
    return home;
  }

  /** WildFly / AS 7.1+: jboss-modules.jar and the version module. */
  public static File wildfly(File home, String version) throws IOException {
    jar(new File(home, "jboss-modules.jar"), "Implementation-Version", "1.5");
    jar(new File(home, "modules/system/layers/base/org/jboss/as/version/main/wildfly-version-" + version + ".jar"),
        "Implementation-Version", version);
    return home;
  }

  /** standalone.xml with the http, management-http and management-native bindings and the port offset as given. */
  public static File standaloneXml(File home, String offset, int http, int httpManagement, int nativeManagement) throws IOException {
    return write(new File(home, "standalone/configuration/standalone.xml"),
                 "<?xml version='1.0' encoding='UTF-8'?>\n" +
                 "<server xmlns=\"urn:jboss:domain:4.2\">\n" +
                 "  <socket-binding-group name=\"standard-sockets\" default-interface=\"public\" port-offset=\"" + offset + "\">\n" +
                 "    <socket-binding name=\"management-http\" interface=\"management\" port=\"${jboss.management.http.port:" + httpManagement + "}\"/>\n" +
                 "    <socket-binding name=\"management-native\" interface=\"management\" port=\"" + nativeManagement + "\"/>\n" +
                 "    <socket-binding name=\"http\" port=\"${jboss.http.port:" + http + "}\"/>\n" +
                 "  </socket-binding-group>\n" +
                 "</server>\n");
  }

  public static JBossConfigurationType configurationType() {
    return ExtensionPointName.<ConfigurationType>create("com.intellij.configurationType").findExtension(JBossConfigurationType.class);
  }

  /** A server of the JBoss integration over the home, made by the servers' registry. */
  public static ApplicationServer server(File home) throws Exception {
    JavaeePersistentData data = new JavaeePersistentData();
    data.HOME = home.getPath();
    data.VERSION = JBossIntegration.getInstance().getServerVersion(data.HOME);
    return ApplicationServersManager.getInstance().createServer(JBossIntegration.getInstance(), data);
  }

  /** A JBoss run configuration of the kind (local or remote) on the server, made from the registered type. */
  public static CommonStrategy configuration(Project project, ApplicationServer server, boolean local) {
    JBossConfigurationType type = configurationType();
    CommonStrategy configuration = (CommonStrategy)RunManagerEx.getInstanceEx(project)
      .createRunConfiguration("jboss", local ? type.getLocalFactory() : type.getRemoteFactory()).getConfiguration();
    configuration.setApplicationServer(server);
    return configuration;
  }
}
