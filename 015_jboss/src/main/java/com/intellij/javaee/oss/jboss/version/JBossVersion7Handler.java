/*
 * Works out a JBoss AS 7 or WildFly version by trying several Detectors in order. Each one looks
 * in a single module folder for exactly one jar with a given name prefix and reads its version.
 * The first detector that succeeds decides the result. A folder named in the base layer's
 * .overlays file is searched first. Validation needs jboss-modules.jar. Schemas are the .xsd files
 * under docs/schema, and libraries are the jars from both the newer and older API module layouts.
 */
package com.intellij.javaee.oss.jboss.version;

import com.intellij.javaee.oss.server.JavaeeServerVersionDescriptor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.roots.libraries.JarVersionDetectionUtil;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NonNls;

public class JBossVersion7Handler extends JBossVersionHandlerBase {
  
  private static final Logger LOG = Logger.getInstance("#" + JBossVersion7Handler.class.getName());

  private static final Pattern SCHEMAS_PATTERN = Pattern.compile(".*\\.xsd");
  @NonNls private static final String SCHEMAS_PATH = "docs/schema";
  private static final Pattern JARS_PATTERN = Pattern.compile(".*\\.jar");

  @NonNls private static final String VERSION_JAR_PREFIX = "jboss-as-version-";
  @NonNls private static final String MAIN_FOLDER_PATH = "/org/jboss/as/version/main";
  @NonNls private static final String LAYERS_BASE_PATH = "modules/system/layers/base";
  @NonNls private static final String OVERLAYS_FOLDER_PATH = "modules/system/layers/base/.overlays";
  @NonNls private static final String OVERLAYS_FILE_PATH = OVERLAYS_FOLDER_PATH + "/.overlays";
  @NonNls private static final String VERSION_MODULE_JAR_PATH = LAYERS_BASE_PATH + MAIN_FOLDER_PATH;
  /**
   * The API modules: in the base layer since AS 7.2, in the modules folder itself before.
   */
  @NonNls private static final String[] API_MODULES_PATHS = {LAYERS_BASE_PATH + "/javax", "modules/javax"};

  public static final String ID = JBossVersion7Handler.class.getName();

  public JBossVersion7Handler(String home) {
    super(home);
  }

  @Override
  public String getId() {
    return ID;
  }

  @Override
  protected JavaeeServerVersionDescriptor doDetect() throws IOException {
    // The order sets precedence: first the OSGi configadmin bundle, read by its bundle version,
    // then the jboss-as-version jar, then the wildfly-version jar, both in the same version module
    // folder.
    List<Detector> detectors = new ArrayList<Detector>(Arrays.asList(
      new Detector("bundles/org/jboss/as/osgi/configadmin/main", "jboss-as-osgi-configadmin-") {
        @Override
        protected String getVersion(File jar) throws IOException {
          return JarVersionDetectionUtil.getBundleVersion(jar);
        }
      },
      new Detector(VERSION_MODULE_JAR_PATH, VERSION_JAR_PREFIX),
      new Detector(VERSION_MODULE_JAR_PATH, "wildfly-version-")
    ));

    // The overlays file names the active overlay folder. Its detector goes first, so the overlay
    // version is preferred over the base layer.
    final File overlaysFile = new File(getHome(), OVERLAYS_FILE_PATH);
    if (overlaysFile.exists()) {
      // The file's trimmed text is used as a folder name. For example, "overlay-1" gives
      // modules/system/layers/base/.overlays/overlay-1/org/jboss/as/version/main.
      detectors.add(0, new Detector(LAYERS_BASE_PATH + "/.overlays/" + FileUtil.loadFile(overlaysFile).trim() + MAIN_FOLDER_PATH, VERSION_JAR_PREFIX));
    }

    // The list always holds at least three detectors, so if none succeeds this holds the last
    // failure and is never null when thrown.
    IOException error = null;
    for (Detector detector : detectors) {
      try {
        return detector.detect();
      }
      catch (IOException e) {
        LOG.debug(e);
        error = e;
      }
    }
    // Earlier failures are only logged at debug level, and only the last one reaches the caller.
    throw error;
  }

  @Override
  public void validate() throws IOException {
    findFileUnderHome("jboss-modules.jar");
  }

  @Override
  public List<File> getSchemas() {
    // The mask accepts any name ending in .xsd, and the relative path is converted to system
    // separators first.
    return FileUtil.findFilesByMask(SCHEMAS_PATTERN, new File(getHome(), FileUtil.toSystemDependentName(SCHEMAS_PATH)));
  }

  @Override
  public List<File> getLibraries() {
    List<File> result = new ArrayList<File>();
    // Both layouts are scanned, so the result holds the jars of whichever one the installation
    // has.
    for (String path : API_MODULES_PATHS) {
      result.addAll(FileUtil.findFilesByMask(JARS_PATTERN, new File(getHome(), FileUtil.toSystemDependentName(path))));
    }
    return result;
  }

  /**
   * Looks in one folder under the home for a single jar whose name starts with a given prefix and
   * builds the descriptor from that jar's version.
   */
  private class Detector {
    private final String myDir;
    private final String myJarPrefix;

    public Detector(@NonNls String dir, @NonNls String jarPrefix) {
      myDir = dir;
      myJarPrefix = jarPrefix;
    }

    public JavaeeServerVersionDescriptor detect() throws IOException {
      File asJarDir = findFileUnderHome(myDir);

      // A path that exists but is not a directory is rejected, so the caller can move on to the
      // next detector.
      if (!asJarDir.isDirectory()) {
        throw new IOException("Directory is expected: " + asJarDir.getPath());
      }

      File[] asJars = asJarDir.listFiles(new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
          return name.startsWith(myJarPrefix) && name.endsWith(".jar");
        }
      });

      // No match and several matches are both failures, because with several jars it is unclear
      // which one carries the version.
      if (asJars.length != 1) {
        throw new IOException("Exactly 1 AS jar is expected, while found: " + asJars.length);
      }

      File asJar = asJars[0];

      String version = getVersion(asJar);
      return new JavaeeServerVersionDescriptor(version, asJar);
    }

    /**
     * The default reads the manifest implementation version, and subclasses can override this, as
     * the configadmin detector does.
     */
    protected String getVersion(File jar) throws IOException {
      return JarVersionDetectionUtil.getImplementationVersion(jar);
    }
  }
}
