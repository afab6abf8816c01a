/*
 * Feeds the include index for JSP, JSPX and XHTML files: acceptFile and
 * registerFileTypesUsedForIndexing name the same three file types, and getIncludeInfos runs a
 * JspDirectiveProcessor over each file's text, turning include directives into FileIncludeInfo
 * entries holding the target path and the directive's offset.
 */
package com.intellij.jsp.index;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.include.FileIncludeInfo;
import com.intellij.psi.impl.include.FileIncludeProvider;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.Consumer;
import com.intellij.util.indexing.FileContent;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JspIncludeProvider extends FileIncludeProvider {
  @NotNull
  public String getId() {
    return "jsp";
  }

  @Override
  public boolean acceptFile(VirtualFile file) {
    final FileType fileType = file.getFileType();
    return fileType == StdFileTypes.JSP || fileType == StdFileTypes.JSPX || fileType == StdFileTypes.XHTML;
  }

  @Override 
  public void registerFileTypesUsedForIndexing(@NotNull final Consumer<FileType> fileTypeSink) {
    fileTypeSink.consume(StdFileTypes.JSP);
    fileTypeSink.consume(StdFileTypes.JSPX);
    fileTypeSink.consume(StdFileTypes.XHTML);
  }

  @NotNull
  public FileIncludeInfo[] getIncludeInfos(final FileContent content) {
    Project project = content.getProject();
    // Content may come without a project; the default project then supplies the PsiManager the
    // processor needs.
    if (project == null) project = ProjectManager.getInstance().getDefaultProject();
    PsiManager psiManager = PsiManager.getInstance(project);
    final List<FileIncludeInfo> list = new ArrayList<FileIncludeInfo>();

    // The flag is true for every type but plain JSP, which here means JSPX and XHTML content;
    // results keep the order in which processDirective reports them.
    new JspDirectiveProcessor(psiManager, !content.getFileType().equals(StdFileTypes.JSP)) {
      public void processDirective(final XmlTag directive, final JspDirectiveKind directiveKind, final int startOffset) {
        // Any directive whose name ends in include counts; one without a file attribute is skipped
        // rather than recorded with a null path.
        if (directive.getName().endsWith("include")) {
          final String value = directive.getAttributeValue("file");
          if (value != null) {
            list.add(new FileIncludeInfo(value, startOffset));
          }
        }
      }
    }.processDirectives(content.getContentAsText());
    return list.toArray(new FileIncludeInfo[list.size()]);
  }
}
