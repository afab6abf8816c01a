// Stand-in for the IDE host: a piece of text edited as a file of its own (in memory), in the context of an element.
package com.intellij.psi.impl.source;

import com.intellij.openapi.fileTypes.FileTypes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.testFramework.LightVirtualFile;

public class PsiCodeFragmentImpl implements PsiFile {
  private final Project myProject;
  private final VirtualFile myFile;
  private final PsiElement myContext;

  public PsiCodeFragmentImpl(Project project, IElementType contentElementType, boolean isPhysical, String name, CharSequence text, PsiElement context) {
    myProject = project;
    myFile = new LightVirtualFile(name, FileTypes.PLAIN_TEXT, text);
    myContext = context;
  }

  @Override
  public String getName() {
    return myFile.getName();
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public PsiElement getContext() {
    return myContext;
  }
}
