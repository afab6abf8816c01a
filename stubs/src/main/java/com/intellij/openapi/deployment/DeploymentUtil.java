// Stand-in for the IDE host: path helpers of deployment.
package com.intellij.openapi.deployment;

public abstract class DeploymentUtil {
  /** The path with the relative path appended after one slash. */
  public static String appendToPath(String basePath, String relativePath) {
    if (relativePath.isEmpty() || relativePath.equals("/")) return basePath;
    String relative = relativePath.startsWith("/") ? relativePath.substring(1) : relativePath;
    return basePath.endsWith("/") ? basePath + relative : basePath + "/" + relative;
  }

  /** Joins the parts with single slashes, skipping null and empty parts. */
  public static String concatPaths(String... paths) {
    StringBuilder result = new StringBuilder();
    for (String path : paths) {
      if (path == null || path.isEmpty()) continue;
      if (result.length() > 0 && result.charAt(result.length() - 1) != '/' && !path.startsWith("/")) result.append('/');
      if (result.length() > 0 && result.charAt(result.length() - 1) == '/' && path.startsWith("/")) path = path.substring(1);
      result.append(path);
    }
    return result.toString();
  }
}
