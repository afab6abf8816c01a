// Stand-in for the IDE host: the JDK kind; reads a JDK's version from its version string ("java version \"1.8.0\"", "17.0.2").
package com.intellij.openapi.projectRoots;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JavaSdk implements SdkTypeId {
  private static final JavaSdk INSTANCE = new JavaSdk();
  private static final Pattern VERSION = Pattern.compile("(?:1\\.)?(\\d+)");
  private static final Pattern RELEASE_VERSION = Pattern.compile("JAVA_VERSION=\"([^\"]+)\"");

  public static JavaSdk getInstance() {
    return INSTANCE;
  }

  public Sdk createJdk(String name, String home, boolean isJre) {
    return new Sdk() {
      public String getName() { return name; }
      public String getHomePath() { return home; }
      public SdkTypeId getSdkType() { return JavaSdk.this; }
    };
  }

  /** The version from the JDK home's release file; null when it has none. */
  public String getVersionString(Sdk sdk) {
    try {
      Matcher matcher = RELEASE_VERSION.matcher(Files.readString(new File(sdk.getHomePath(), "release").toPath()));
      return matcher.find() ? matcher.group(1) : null;
    }
    catch (IOException e) {
      return null;
    }
  }

  /** Null when the JDK's version can't be read. */
  public JavaSdkVersion getVersion(Sdk sdk) {
    String versionString = getVersionString(sdk);
    return versionString == null ? null : getVersion(versionString);
  }

  /** Null when the string holds no version number the host knows. */
  public JavaSdkVersion getVersion(String versionString) {
    Matcher matcher = VERSION.matcher(versionString);
    if (!matcher.find()) return null;
    int feature = Integer.parseInt(matcher.group(1));
    JavaSdkVersion result = null;
    for (JavaSdkVersion version : JavaSdkVersion.values()) {
      String name = version.name();
      int number = Integer.parseInt(name.substring(name.lastIndexOf('_') + 1));
      if (number <= feature) result = version;
    }
    return result;
  }
}
