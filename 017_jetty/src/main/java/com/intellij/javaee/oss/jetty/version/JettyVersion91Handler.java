/*
 * Adapts the Jetty 9 handler to the module-based layout of Jetty 9.1, where configuration is
 * selected by module names rather than XML paths. At startup, active paths become a single
 * --module argument. The collector finds .mod files under modules and marks the ones enabled in
 * the ini file as active. The ini producer rewrites --module lines so that exactly the chosen
 * modules end up enabled. A checker flags a missing jmx module, since the server is started with
 * JMX options.
 */
package com.intellij.javaee.oss.jetty.version;

import com.intellij.javaee.oss.jetty.JettyUtil;
import com.intellij.javaee.oss.jetty.server.JettyConfigFile;
import com.intellij.javaee.oss.jetty.server.JettyConfigFileChecker;
import com.intellij.javaee.oss.jetty.server.JettyConfigFilesCollector;
import com.intellij.javaee.oss.jetty.server.JettyConfigFilesEditor;
import com.intellij.javaee.oss.jetty.server.JettyIniProcessor;
import com.intellij.javaee.oss.jetty.server.JettyIniProducer;
import com.intellij.openapi.fileChooser.FileTypeDescriptor;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JettyVersion91Handler extends JettyVersion9Handler {

  @Override
  public FileTypeDescriptor getConfigFileTypeDescriptor() {
    return JettyUtil.MODULE_FILE_DESCRIPTOR;
  }

  @Override
  public Collection<String> getCommandLineParameters(final Collection<String> configFiles) {
    final List<String> modules = new ArrayList<>();
    for (final String modulePath : configFiles) {
      modules.add(JettyUtil.getModuleNameFromPath(modulePath));
    }
    // Example: paths whose module names are http and jmx give the one argument --module=http,jmx;
    // an empty collection gives no arguments at all.
    return modules.isEmpty() ? Collections.<String>emptyList(): Collections.singletonList("--module=" + StringUtil.join(modules, ","));
  }

  @Override
  public List<JettyConfigFileChecker> getConfigFileCheckers(final JettyConfigFilesEditor configFilesEditor) {
    final JettyConfigFileChecker moduleChecker = new JettyConfigFileChecker(configFilesEditor, "modules/jmx.mod", "JMX module is not included");
    return Collections.singletonList(moduleChecker);
  }

  @Override
  public JettyConfigFilesCollector getConfigFilesCollector(final String home, final List<JettyConfigFile> existingConfigFiles) {
    return new JettyModulesConfigCollector(home, existingConfigFiles);
  }

  @Override
  public JettyIniProducer getIniProducer(final String home, final Set<String> activePaths) {
    return new ModuleIniProducer(home, activePaths);
  }

  private static class JettyModulesConfigCollector extends JettyConfigFilesCollector {

    public JettyModulesConfigCollector(final String home, final List<JettyConfigFile> existingConfigFiles) {
      super(home, existingConfigFiles, ".mod");
    }

    public void scanIni() {
      final JettyIniProcessor iniProcessor = new JettyIniProcessor(getHome()) {
        protected void processModuleLine(String moduleName, boolean isCommented) {
          if (!isCommented) {
            // Only uncommented module lines count; each one marks the entry at the module's
            // relative path active, creating the entry if it was not collected yet.
            getOrCreateConfigFile(JettyUtil.getModuleRelativePath(moduleName)).setActive(true);
          }
        }
      };
      iniProcessor.process();
    }

    protected File[] doScanDir() {
      final File modulesFolder = new File(getHome(), "modules");
      // listFiles returns null when the modules folder does not exist or cannot be read.
      return modulesFolder.listFiles(new FileFilter() {
        public boolean accept(final File file) {
          return file.getName().endsWith(".mod");
        }
      });
    }
  }

  private static class ModuleIniProducer extends JettyIniProducer {
    private Set<String> myActiveModules;

    public ModuleIniProducer(final String home, final Set<String> activeConfigFiles) {
      super(home, activeConfigFiles);
    }

    public void process() {
      // Rebuilt on every process call from file names without extension; a path ending in jmx.mod
      // contributes jmx.
      myActiveModules = new HashSet<>();
      for (String activePath : getConfigFiles()) {
        myActiveModules.add(FileUtil.getNameWithoutExtension(new File(activePath).getName()));
      }

      // The line callbacks below remove each active module they meet, so this loop appends,
      // uncommented, only the active modules that no existing line mentioned.
      super.process();
      for (final String module : myActiveModules) {
        addModule(module, false);
      }
    }

    protected void processPathLine(String path) {
      addIniLine(path);
    }

    protected void processModuleLine(final String moduleName, boolean isCommented) {
      // Existing module lines stay in place but are commented unless the module is active.
      // Example: for active {http, jmx} and ini lines --module=http and --module=deploy, the
      // output is --module=http, then #--module=deploy, then --module=jmx appended. Because remove
      // succeeds only once, a repeated line for the same module comes out commented. isCommented
      // is ignored, so a commented line for an active module is re-enabled.
      addModule(moduleName, !myActiveModules.remove(moduleName));
    }

    private void addModule(final String moduleName, final boolean commented) {
      addIniLine((commented ? "#" : "") + "--module=" + moduleName);
    }
  }
}
