// Stand-in for the IDE host: a Java class known by its names and file only (its text is not parsed: no methods or
// supertypes are known, and none can be added).
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.IncorrectOperationException;

final class LightPsiClass implements PsiClass {
  private final String myQualifiedName;
  private final PsiJavaFile myFile;

  LightPsiClass(String qualifiedName, VirtualFile file, Project project) {
    myQualifiedName = qualifiedName;
    myFile = new PsiJavaFile() {
      public String getName() {
        return file.getName();
      }

      public VirtualFile getVirtualFile() {
        return file;
      }

      public Project getProject() {
        return project;
      }
    };
  }

  public String getQualifiedName() {
    return myQualifiedName;
  }

  public String getName() {
    return myQualifiedName.substring(myQualifiedName.lastIndexOf('.') + 1);
  }

  public PsiMethod[] getMethods() {
    return new PsiMethod[0];
  }

  public PsiClass[] getSupers() {
    return new PsiClass[0];
  }

  public PsiElement add(PsiElement element) {
    throw new IncorrectOperationException("the text of " + myQualifiedName + " is not parsed here");
  }

  public PsiFile getContainingFile() {
    return myFile;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof LightPsiClass && ((LightPsiClass)o).myQualifiedName.equals(myQualifiedName) &&
           ((LightPsiClass)o).myFile.getVirtualFile().equals(myFile.getVirtualFile());
  }

  @Override
  public int hashCode() {
    return myQualifiedName.hashCode();
  }
}
