/*
 * Builds a minimal Jetty home with three module files and a start.ini, then drives the "9.1.5"
 * version handler through three jobs. Its collector reads start.ini and the modules folder into an
 * editor. Its ini producer rewrites the start.ini lines for a set of wanted modules.
 * getCommandLineParameters joins module names into one argument.
 */
package com.intellij.javaee.oss.jetty;

import com.intellij.javaee.oss.jetty.server.JettyConfigFile;
import com.intellij.javaee.oss.jetty.server.JettyConfigFilesCollector;
import com.intellij.javaee.oss.jetty.server.JettyConfigFilesEditor;
import com.intellij.javaee.oss.jetty.server.JettyServerModel;
import com.intellij.javaee.oss.jetty.version.JettyVersionHandler;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The Jetty 9.1 handler on a home laid out as Jetty's: modules/*.mod and a start.ini naming modules.
 */
class JettyModulesTest {
  @TempDir File home;

  @Test
  void modulesFromHomeAndIniAndRewrittenIni() throws Exception {
    new File(home, "modules").mkdirs();
    // The editor gets one row for each .mod file, whether or not start.ini names it.
    for (String module : List.of("jmx", "http", "server")) {
      Files.writeString(new File(home, "modules/" + module + ".mod").toPath(), "[name]\n" + module);
    }
    Files.writeString(new File(home, "start.ini").toPath(), "# Jetty start\n--module=server\n#--module=http\njetty.port=8081\netc/custom.xml\n");
    JettyVersionHandler handler = JettyServerModel.getVersionHandler("9.1.5");

    JettyConfigFilesCollector collector = handler.getConfigFilesCollector(home.getPath(), null);
    collector.scanIni();
    collector.scanDir();
    JettyConfigFilesEditor editor = new JettyConfigFilesEditor();
    collector.updateEditor(editor);
    Set<String> listed = new TreeSet<>();
    for (JettyConfigFile file : editor.getFiles()) listed.add(file.getPath());
    assertEquals(Set.of("modules/jmx.mod", "modules/http.mod", "modules/server.mod"), listed);
    // Only server is active here: the http line is commented out, and jmx is not named at all.
    assertEquals(Set.of("modules/server.mod"), JettyConfigFile.getActivePaths(editor.getFiles()));

    // http was commented and is now active, server stays, jmx is new; path and parameter lines are kept
    List<String> lines = new ArrayList<>(handler.getIniProducer(home.getPath(), Set.of("modules/server.mod", "modules/http.mod", "modules/jmx.mod"))
                                           .getProducedIniLines());
    // Existing lines keep their order, the http line is uncommented in place, and jmx, which had
    // no line, is appended at the end.
    assertEquals(List.of("# Jetty start", "--module=server", "--module=http", "jetty.port=8081", "etc/custom.xml", "--module=jmx"), lines);
    // only the first line of a module stays active; an inactive module is commented out
    Files.writeString(new File(home, "start.ini").toPath(), "--module=server,http\n--module=server\n");
    // The comma line is split into one line per module; server keeps its first line, while http
    // and the repeated server line are commented out.
    assertEquals(List.of("--module=server", "#--module=http", "#--module=server"),
                 new ArrayList<>(handler.getIniProducer(home.getPath(), Set.of("modules/server.mod")).getProducedIniLines()));

    // The folder and the .mod suffix are stripped, and the names are joined by commas in the given
    // order.
    assertEquals(List.of("--module=jmx,http"), new ArrayList<>(handler.getCommandLineParameters(List.of("modules/jmx.mod", "modules/http.mod"))));
    assertTrue(handler.getCommandLineParameters(List.of()).isEmpty());
  }
}
