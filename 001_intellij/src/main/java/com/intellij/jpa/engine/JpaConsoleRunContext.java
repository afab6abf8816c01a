/*
 * Builds the JavaParameters of a JPA console JVM for one persistence unit and one run
 * configuration. JpaFacadeImpl is the main class, and the class path is filled in order: the jar
 * holding that class, then the module's compiler output, then the class roots of each library.
 */
package com.intellij.jpa.engine;

import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.execution.configurations.JavaParameters;
import com.intellij.jpa.remote.impl.JpaFacadeImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.CompilerModuleExtension;
import com.intellij.openapi.roots.OrderEnumerator;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.util.PathUtil;

/** Starts a unit's console JVM: the console's own classes, the output and the libraries of the unit's module, with the VM parameters of the configuration. */
public class JpaConsoleRunContext extends ConsoleRunConfiguration.RunContext {
  private final PersistencePackagePointer myUnitFile;

  public JpaConsoleRunContext(PersistencePackagePointer unitFile, ConsoleRunConfiguration configuration) {
    super(configuration);
    myUnitFile = unitFile;
  }

  @Override
  public JavaParameters createJavaParameters() {
    JavaParameters parameters = new JavaParameters();
    parameters.setMainClass(JpaFacadeImpl.class.getName());
    parameters.getClassPath().add(PathUtil.getJarPathForClass(JpaFacadeImpl.class));
    Module module = myUnitFile.getPersistenceFacet().getModule();
    VirtualFile output = CompilerModuleExtension.getInstance(module).getCompilerOutputPath();
    // When no output folder is found, that path is left out.
    if (output != null) parameters.getClassPath().add(output.getPath());
    OrderEnumerator.orderEntries(module).librariesOnly().forEachLibrary(library -> {
      for (String url : library.getUrls(OrderRootType.CLASSES)) {
        parameters.getClassPath().add(StringUtil.trimEnd(url.substring(url.indexOf("://") + 3), "!/"));
      }
      // Returning true keeps the enumeration going over every library.
      return true;
    });
    // A null parameter string becomes empty. Splitting " -Xmx512m" on whitespace yields a leading
    // empty token, which the check below drops.
    for (String parameter : StringUtil.notNullize(myConfiguration.getVmParameters()).split("\\s+")) {
      if (!parameter.isEmpty()) parameters.getVMParametersList().add(parameter);
    }
    return parameters;
  }
}
