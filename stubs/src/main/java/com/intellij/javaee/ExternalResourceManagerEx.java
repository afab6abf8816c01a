// Stand-in for the IDE host: the user's URI mappings, by project.
package com.intellij.javaee;

import com.intellij.openapi.project.Project;

public class ExternalResourceManagerEx extends ExternalResourceManager {
  public static ExternalResourceManagerEx getInstanceEx() {
    return (ExternalResourceManagerEx)getInstance();
  }

  public String getUserResource(Project project, String url, String version) {
    return myResources.get(url);
  }
}
