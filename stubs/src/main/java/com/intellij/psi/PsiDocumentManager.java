// Stand-in for the IDE host: keeps documents and the source model in step; the model here is made by whoever builds it,
// so there is nothing to commit.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public class PsiDocumentManager {
  private final Project myProject;

  private PsiDocumentManager(Project project) {
    myProject = project;
  }

  public static PsiDocumentManager getInstance(Project project) {
    return new PsiDocumentManager(project);
  }

  public PsiFile getPsiFile(com.intellij.openapi.editor.Document document) {
    PsiFile cached = com.intellij.psi.impl.PsiDocumentManagerImpl.getCachedPsi(document);
    if (cached != null) return cached;
    com.intellij.openapi.vfs.VirtualFile file = com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getFile(document);
    return file == null ? null : PsiManager.getInstance(myProject).findFile(file);
  }

  public com.intellij.openapi.editor.Document getDocument(PsiFile file) {
    return com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getDocument(file.getVirtualFile());
  }

  public void commitDocument(com.intellij.openapi.editor.Document document) {
  }

  public void commitAllDocuments() {
  }
}
