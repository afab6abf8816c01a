package com.intellij.javaee.oss.jetty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * A Jetty 9.1 home laid out with the files the integration reads: start.jar (its manifest names the version),
 * start.ini, modules/*.mod, etc/jetty-http.xml and webapps/; and free ports for a Jetty (or its JMX stand-in) to listen on.
 */
final class JettyHome {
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
