package com.intellij.psi.impl.source.jsp;

import com.intellij.jsp.index.JspInfoIndex;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.util.indexing.FileBasedIndex;

/**
 * The include graph over the pages the JSP info index knows: a page's includes are read from the page, the pages that
 * include a file are those of the project whose includes resolve to it.
 */
public class JspFileIndexImpl extends JspFileIndexEx {
  public JspFileIndexImpl(PsiManager psiManager, DumbService dumbService) {
    super(psiManager, dumbService);
  }

  @Override
  public boolean processIncludedFiles(BaseJspFile file, JspFileProcessor processor) {
    for (JspIncludeInfo include : findIncludedFilesWithOffsets(file)) {
      if (include.getFile() instanceof BaseJspFile included && !processor.process(included, include.getOffset(), true)) return false;
    }
    return true;
  }

  @Override
  public boolean processIncludingFiles(PsiFile file, JspFileProcessor processor) {
    for (String url : FileBasedIndex.getInstance().getAllKeys(JspInfoIndex.INDEX_ID, myPsiManager.getProject())) {
      VirtualFile page = VirtualFileManager.getInstance().findFileByUrl(url);
      if (page == null || !(myPsiManager.findFile(page) instanceof BaseJspFile jspFile)) continue;
      for (JspIncludeInfo include : findIncludedFilesWithOffsets(jspFile)) {
        if (file.equals(include.getFile())) {
          if (!processor.process(jspFile, include.getOffset(), true)) return false;
          break;
        }
      }
    }
    return true;
  }
}
