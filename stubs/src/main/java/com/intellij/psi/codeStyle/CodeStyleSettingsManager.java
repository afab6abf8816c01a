// Stand-in for the IDE host: the code style of projects (the default one, the same for all here).
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;

public class CodeStyleSettingsManager {
  private static final CodeStyleSettingsManager ourInstance = new CodeStyleSettingsManager();
  private final CodeStyleSettings mySettings = new CodeStyleSettings();

  public static CodeStyleSettingsManager getInstance(Project project) {
    return ourInstance;
  }

  public CodeStyleSettings getCurrentSettings() {
    return mySettings;
  }
}
