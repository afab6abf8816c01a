/*
 * Compile task that prepares JSP validation by choosing a Jasper release from the project JDK and
 * the web modules' JSP version. It ensures that release's JARs are in a local download cache and
 * builds a classpath for the validator. The result is passed on through two user-data entries on
 * the compile scope, the version string and the classpath string. Problems are reported as
 * compiler error messages, and execute returns true on every path, so preparation failures never
 * abort compilation.
 */
package com.intellij.javaee.web.validation;

import com.intellij.compiler.options.ValidationConfiguration;
import com.intellij.javaee.model.enums.WebAppVersion;
import com.intellij.javaee.model.xml.web.WebApp;
import com.intellij.javaee.web.artifact.WebArtifactUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.lang.jsp.JspVersion;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompileTask;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.JavaSdk;
import com.intellij.openapi.projectRoots.JavaSdkVersion;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.io.FileFilters;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.packaging.impl.compiler.ArtifactCompileScope;
import com.intellij.rt.jasper2.Jasper2Runner;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PathUtil;
import com.intellij.util.PathsList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.download.DownloadableFileDescription;
import com.intellij.util.download.DownloadableFileService;
import com.intellij.util.download.DownloadableFileSetDescription;
import com.intellij.util.download.DownloadableFileSetVersions;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class JasperValidationPreparationTask implements CompileTask {
  private static final Logger LOG = Logger.getInstance(JasperValidationPreparationTask.class);
  /**
   * Set on the compile scope before the download is attempted, so it is present even when the
   * classpath key is not.
   */
  static final Key<String> JASPER_VERSION_KEY = Key.create("JASPER.VERSION");
  /**
   * Holds a platform path string and is set only after the JARs were found or downloaded.
   */
  static final Key<String> JASPER_CLASSPATH_KEY = Key.create("JASPER.CLASSPATH");

  @Override
  public boolean execute(CompileContext context) {
    final Project project = context.getProject();
    // Preparation is skipped only when validation is disabled in the configuration and the compile
    // scope does not request it either.
    if (!ValidationConfiguration.shouldValidate(JasperArtifactValidator.getInstance(project), project) &&
        !JasperArtifactValidator.shouldRunValidation(context.getCompileScope())) {
      return true;
    }

    // Filled inside the read action as a side effect, because the lambda can return only the
    // Jasper version.
    final List<String> jdkUrls = new ArrayList<>();
    // Module, artifact and SDK model access happens under a read action. A null result means an
    // error message was already added.
    final JasperVersion jasperVersion = ReadAction.compute(() -> {
      Set<Artifact> artifacts = ArtifactCompileScope.getArtifactsToBuild(project, context.getCompileScope(), true);
      // Only exploded WAR artifacts count, and their modules decide the JSP version.
      List<Artifact> webArtifacts = ContainerUtil.filter(artifacts, artifact -> artifact.getArtifactType().equals(WebArtifactUtil.getInstance().getExplodedWarArtifactType()));
      final Set<Module> webModules = ArtifactUtil.getModulesIncludedInArtifacts(webArtifacts, project);
      final Sdk jdk = ProjectRootManager.getInstance(project).getProjectSdk();
      if (jdk == null) {
        context.addMessage(CompilerMessageCategory.ERROR, "Cannot run JSP validation: project JDK isn't specified", null, -1, -1);
        return null;
      }
      final JavaSdkVersion jdkVersion = JavaSdk.getInstance().getVersion(jdk);
      if (jdkVersion == null) {
        context.addMessage(CompilerMessageCategory.ERROR, "Cannot run JSP validation: failed to determine version of project JDK " + jdk.getHomePath(), null, -1, -1);
        return null;
      }

      jdkUrls.addAll(Arrays.asList(jdk.getRootProvider().getUrls(OrderRootType.CLASSES)));
      return getJasperVersion(webModules, jdkVersion);
    });
    if (jasperVersion == null) {
      return true;
    }

    context.getCompileScope().putUserData(JASPER_VERSION_KEY, jasperVersion.getVersionString());
    if (!downloadJasperJars(context, jasperVersion)) {
      return true;
    }

    File[] jars = getDownloadedJasperJars(jasperVersion);
    final PathsList classPath = new PathsList();
    // Matches downloaded JARs whose names end in "-patch.jar" so that they are left out of the
    // classpath below.
    final Condition<File> rtJarFilter = file -> file.getName().matches(".*-patch\\.jar");
    // Only V21 and V23JAVA7 need the bundled runtime JAR; V20 uses just the runner and the
    // downloaded JARs.
    if (jasperVersion == JasperVersion.V21 || jasperVersion == JasperVersion.V23JAVA7) {
      String rtJarSuffix = jasperVersion == JasperVersion.V21 ? "21" : "23";
      File ideLibFile = new File(PathUtil.getJarPathForClass(JasperValidationPreparationTask.class));
      // When the class was loaded from a JAR, the runtime comes from the plugin lib folder, for
      // example plugins/JavaEE/lib/rt/jasper-v21-rt.jar for V21. Otherwise it is loaded from class
      // output directories, and the runtime is the sibling output directory
      // intellij.javaee.jasper.v21.rt.
      File rtJar = ideLibFile.isFile()
                   ? new File(PathManager.getHomePath(), "plugins/JavaEE/lib/rt/jasper-v" + rtJarSuffix + "-rt.jar")
                   : new File(ideLibFile.getParentFile(), "intellij.javaee.jasper.v" + rtJarSuffix + ".rt");
      LOG.assertTrue(rtJar.exists(), "Jasper JAR file not found: " + rtJar.getAbsolutePath());
      classPath.add(rtJar.getAbsolutePath());
    }
    // Entry order fixes which copy of a class is found first: the runtime JAR, then the runner,
    // then the downloaded JARs, then the JDK class roots.
    classPath.add(PathUtil.getJarPathForClass(Jasper2Runner.class));
    classPath.addAllFiles(ContainerUtil.filter(jars, Conditions.not(rtJarFilter)));
    for (String jdkUrl : jdkUrls) {
      // JDK roots are VFS URLs, often pointing inside JARs, so they are converted to paths and
      // then to local file paths.
      classPath.add(PathUtil.getLocalPath(VfsUtilCore.urlToPath(jdkUrl)));
    }
    context.getCompileScope().putUserData(JASPER_CLASSPATH_KEY, classPath.getPathsString());
    return true;
  }

  private static File getJasperDownloadDir(JasperVersion jasperVersion) {
    // Each version gets its own folder under the IDE system directory, for example
    // download-cache/jasper/2.1.
    return new File(PathManager.getSystemPath(), "download-cache/jasper/" + jasperVersion.getVersionString());
  }
  
  private static File[] getDownloadedJasperJars(final JasperVersion jasperVersion) {
    // listFiles returns null when the directory does not exist yet, so that case becomes an empty
    // array.
    return ObjectUtils.notNull(getJasperDownloadDir(jasperVersion).listFiles(FileFilters.filesWithExtension("jar")), ArrayUtilRt.EMPTY_FILE_ARRAY);
  }

  /**
   * Returns false after reporting an error, and true when JARs are already present or were just
   * downloaded.
   */
  private static boolean downloadJasperJars(final CompileContext context, final JasperVersion jasperVersion) {
    final Application application = ApplicationManager.getApplication();
    // Tests skip downloading entirely, so the classpath is built from whatever JARs happen to be
    // cached.
    if (application.isUnitTestMode()) return true;
    
    final File[] downloadedJasperJars = getDownloadedJasperJars(jasperVersion);
    // Any JAR already in the version's folder counts as a complete cache hit.
    if (downloadedJasperJars.length != 0) return true;

    final File storeToDir = getJasperDownloadDir(jasperVersion);
    final DownloadableFileService service = DownloadableFileService.getInstance();
    final DownloadableFileSetVersions<DownloadableFileSetDescription> versions =
      service.createFileSetVersions(null, new URL[]{JasperValidationPreparationTask.class.getResource("/library/jasper.xml")});
    final DownloadableFileSetDescription description = findJasperJarsFileSet(versions, jasperVersion);


    if (description == null) {
      context.addMessage(CompilerMessageCategory.ERROR, "Cannot find Jasper validator for " + jasperVersion.getVersionString(), null, -1, -1);
      return false;
    }

    try {
      List<Pair<File, DownloadableFileDescription>> roots = service.createDownloader(description).download(storeToDir);
      // The download is checked twice, by the returned roots and by rescanning the folder, since
      // getDownloadedJasperJars is what execute uses later.
      if (roots.isEmpty() || getDownloadedJasperJars(jasperVersion).length == 0) {
        context.addMessage(CompilerMessageCategory.ERROR, "Jasper validator JARs weren't downloaded", null, -1, -1);
        return false;
      }
    } catch (IOException e) {
      LOG.info(e);
      context.addMessage(CompilerMessageCategory.ERROR, "Failed to download Jasper validator JARs: " + e.getMessage(), null, -1, -1);
      return false;
    }
    return true;
  }

  private static DownloadableFileSetDescription findJasperJarsFileSet(final DownloadableFileSetVersions<DownloadableFileSetDescription> versions, final JasperVersion jasperVersion) {
    // Linear search by exact version string equality; returns null when no file set matches.
    final List<DownloadableFileSetDescription> list = versions.fetchVersions();
    for (final DownloadableFileSetDescription description : list) {
      if (description.getVersionString().equals(jasperVersion.getVersionString())) {
        return description;
      }
    }
    return null;
  }

  @NotNull
  private static JasperVersion getJasperVersion(@NotNull Set<Module> webModules, @NotNull JavaSdkVersion jdkVersion) {
    // Tests always use the newest release, regardless of the modules and JDK.
    if (ApplicationManager.getApplication().isUnitTestMode()) return JasperVersion.V23JAVA7;  
    
    final JspVersion jspVersion = getJspVersion(webModules);
    // Checked in order. JSP 2.0, or a JDK older than 1.5, gives V20. JSP newer than 2.1, or JDK
    // 1.8 and later, gives V23JAVA7 on JDK 1.7 or later and V21 below it. Everything else gives
    // V21. For example, JSP 2.2 on JDK 1.6 gives V21, and JSP 2.1 on JDK 1.8 gives V23JAVA7.
    if (jspVersion == JspVersion.JSP_2_0 || !jdkVersion.isAtLeast(JavaSdkVersion.JDK_1_5)) {
      return JasperVersion.V20;
    }
    else if (jspVersion.betterThan(JspVersion.JSP_2_1) || jdkVersion.isAtLeast(JavaSdkVersion.JDK_1_8)) {
      return jdkVersion.isAtLeast(JavaSdkVersion.JDK_1_7) ? JasperVersion.V23JAVA7 : JasperVersion.V21;
    }
    return JasperVersion.V21;
  }

  @NotNull
  private static JspVersion getJspVersion(Set<Module> webModules) {
    // Takes the highest JSP version declared by any web facet, skipping facets with no root or no
    // version. When nothing is found, including for an empty module set, the result is
    // MAX_VERSION.
    JspVersion maxVersion = null;
    for (Module webModule : webModules) {
      for (final WebFacet facet : WebFacet.getInstances(webModule)) {
        final WebApp webApp = facet.getRoot();
        if (webApp == null) continue;

        final WebAppVersion webAppVersion = webApp.getVersion().getValue();
        if (webAppVersion == null) continue;
        
        final JspVersion jspVersion = webAppVersion.getJspVersion();
        if (maxVersion == null || jspVersion.betterThan(maxVersion)) {
          maxVersion = jspVersion;
        }
      }
    }
    return maxVersion != null ? maxVersion : JspVersion.MAX_VERSION;
  }

}
