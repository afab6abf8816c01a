package com.intellij.psi.impl.source.jsp;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.BaseJspFile;

/**
 * The include graph of the project's JSPs: which pages include a file, and which files a page includes.
 */
public abstract class JspFileIndex {
  public static JspFileIndex getInstance(Project project) {
    return ServiceManager.getService(project, JspFileIndex.class);
  }

  public abstract BaseJspFile[] getIncludingFiles(PsiFile file);

  public abstract BaseJspFile getFirstIncludingFile(PsiFile file);

  public abstract BaseJspFile[] getIncludedFiles(BaseJspFile file);

  public abstract boolean isIncluded(VirtualFile file);

  /** The offset of the first include of the file in the page; -1 when the page does not include it. */
  public abstract int getFirstIncludeElementForFile(BaseJspFile jspFile, BaseJspFile file);

  /** Hands each page that includes the file to the processor; false when the processor stopped. */
  public abstract boolean processIncludingFiles(PsiFile file, JspFileProcessor processor);

  /** Hands each JSP file the page includes to the processor; false when the processor stopped. */
  public abstract boolean processIncludedFiles(BaseJspFile file, JspFileProcessor processor);
}
