// Stand-in for the IDE host: shows the documentation of source elements; here an element's text is its documentation.
package com.intellij.codeInsight.documentation;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class DocumentationManager {
  private static final DocumentationManager ourInstance = new DocumentationManager();

  public static DocumentationManager getInstance(Project project) {
    return ourInstance;
  }

  public void fetchDocInfo(PsiElement element, DocumentationComponent component) {
    component.setText(String.valueOf(element));
  }
}
