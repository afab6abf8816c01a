package com.intellij.psi.impl.source.jsp;

import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.scope.PsiScopeProcessor;

/**
 * The context of a page that is included in others: the including page whose declarations it sees, chosen by the user
 * or else the first that includes it.
 */
public abstract class JspContextManager {
  public static JspContextManager getInstance(Project project) {
    return project.getComponent(JspContextManager.class);
  }

  /** The pages that could be the file's context: those that include it. */
  public abstract BaseJspFile[] getSuitableContextFiles(PsiFile file);

  public abstract BaseJspFile getContextFile(PsiFile file);

  /** Makes the page the file's context; null drops the choice. */
  public abstract void setContextFile(PsiFile file, BaseJspFile contextFile);

  /** Hands the declarations the page's contexts make visible to it to the processor; false when it stopped. */
  public abstract boolean processContextElements(FileViewProvider fileViewProvider, PsiScopeProcessor processor);
}
