// Stand-in for the IDE host: opens the project-structure settings; here it only reports that no dialog was shown.
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;

public final class ModulesConfigurator {
  private ModulesConfigurator() {
  }

  /** @return whether the settings were changed; without a user interface, never */
  public static boolean showArtifactSettings(Project project, Artifact artifact) {
    return false;
  }
}
