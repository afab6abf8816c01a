// Stand-in for the IDE host: keeps documents and the source model in step; the model here is made by whoever builds it,
// so there is nothing to commit.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public class PsiDocumentManager {
  private static final PsiDocumentManager ourInstance = new PsiDocumentManager();

  public static PsiDocumentManager getInstance(Project project) {
    return ourInstance;
  }

  public void commitAllDocuments() {
  }
}
