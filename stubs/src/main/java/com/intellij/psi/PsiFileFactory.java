// Stand-in for the IDE host: makes a file from text; here an XML file (by the name's file type) read into tags.
package com.intellij.psi;

import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.project.Project;

public final class PsiFileFactory {
  private final Project myProject;

  private PsiFileFactory(Project project) {
    myProject = project;
  }

  public static PsiFileFactory getInstance(Project project) {
    return new PsiFileFactory(project);
  }

  public PsiFile createFileFromText(String name, CharSequence text) {
    if (FileTypeManager.getInstance().getFileTypeByFileName(name) != StdFileTypes.XML) throw new UnsupportedOperationException(name);
    return new stubs.XmlPsiFile(null, name, text, myProject);
  }
}
