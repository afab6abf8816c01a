/*
 * Lets CSS resolution in JSP-family files see their context: getContextFiles reports the files
 * that include the current one from JspFileIndex, and getStylesheet picks the first embedded
 * CssStylesheet from a file's markup.
 */
package com.intellij.jsp.index;

import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.resolve.impl.CssInclusionContext;
import com.intellij.psi.css.util.AbstractTagUtil;
import com.intellij.psi.impl.source.jsp.JspFileIndex;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JspCssInclusionContext extends CssInclusionContext {
  @Nullable
  public PsiFile[] getContextFiles(@NotNull final PsiFile current) {
    final JspFileIndex index = JspFileIndex.getInstance(current.getProject());
    return index.getIncludingFiles(current);
  }

  @Nullable
  public CssStylesheet getStylesheet(@NotNull final PsiFile file) {
    if (file instanceof XmlFile) {
      final XmlDocument document = ((XmlFile)file).getDocument();
      final XmlTag headTag = document != null ? AbstractTagUtil.findGenericHeadTag(document):null;

      // When a head tag exists, only its direct style subtags are searched, in order, and the
      // first that holds a CssStylesheet child is returned; a head without one yields null with no
      // fallback to findStyleTag.
      if (headTag != null) {
        for(XmlTag styleTag:headTag.findSubTags("style")) {
          CssStylesheet stylesheet = PsiTreeUtil.getChildOfType(styleTag, CssStylesheet.class);
          if (stylesheet != null) return stylesheet;
        }
      } else {
        // Without a head tag, the style tag that findStyleTag finds in the document is used
        // instead.
        XmlTag styleTag = AbstractTagUtil.findStyleTag(document);
        if (styleTag != null) {
          CssStylesheet stylesheet = PsiTreeUtil.getChildOfType(styleTag, CssStylesheet.class);
          if (stylesheet != null) return stylesheet;
        }
      }
    }
    return null;
  }
}
