// Stand-in for the IDE host: the editors' back and forward history; no places are kept here.
package com.intellij.openapi.fileEditor.ex;

import com.intellij.openapi.project.Project;

public class IdeDocumentHistory {
  private static final IdeDocumentHistory ourInstance = new IdeDocumentHistory();

  public static IdeDocumentHistory getInstance(Project project) {
    return ourInstance;
  }

  public void includeCurrentPlaceAsChangePlace() {
  }
}
