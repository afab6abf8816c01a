/*
 * Quick fix that replaces a reported attribute value with a tag of the library that its
 * SafeTagInfo describes. applyFix finds the page and its document, then takes the prefix from the
 * page's taglib directives or, failing that, from JspManager. It then rewrites the value's text
 * and adds a taglib directive when the prefix was not declared. Last, it commits the document so
 * the PSI matches the edits.
 */
package com.intellij.codeInspection.jsp;

import com.intellij.codeInspection.JspInspectionGroupNames;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.jsp.unescapedEl.SafeTagInfo;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.psi.JspPsiUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.impl.source.jsp.JspManager;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;

/**
 * Writes an attribute value through a tag of a tag library: "/img/a.png" becomes "&lt;c:url value='/img/a.png'/&gt;",
 * under the prefix the page's taglib directive gives the library, or under the library's default prefix with a taglib
 * directive added at the top of the page.
 */
public class WrapInTagFix implements LocalQuickFix {
  private final SafeTagInfo myTagInfo;

  public WrapInTagFix(SafeTagInfo tagInfo) {
    myTagInfo = tagInfo;
  }

  @NotNull
  public String getName() {
    return "Wrap in <" + myTagInfo.getTagName() + "> tag";
  }

  @NotNull
  public String getFamilyName() {
    return JspInspectionGroupNames.JSP_INSPECTIONS;
  }

  public void applyFix(@NotNull final Project project, @NotNull final ProblemDescriptor descriptor) {
    final XmlAttributeValue value = (XmlAttributeValue)descriptor.getPsiElement();
    final JspFile jsp = JspPsiUtil.getJspFile(value);
    final Document document = PsiDocumentManager.getInstance(project).getDocument(jsp);
    // When the document cannot be made writable, the page is left untouched.
    if (!ReadonlyStatusHandler.ensureDocumentWritable(project, document)) return;
    String prefix = null;
    for (XmlTag taglib : jsp.getDirectiveTags(JspDirectiveKind.TAGLIB, false)) {
      // The loop does not break, so when several directives declare the library's URI, the last
      // one's prefix is used.
      if (myTagInfo.getUri().equals(taglib.getAttributeValue("uri"))) prefix = taglib.getAttributeValue("prefix");
    }
    final boolean declared = prefix != null;
    if (!declared) prefix = JspManager.getInstance(project).getPrefixForNamespace(myTagInfo.getUri(), jsp);
    // With no declared prefix and none known for the URI, nothing is changed.
    if (prefix == null) return;
    final TextRange range = value.getValueTextRange();
    // the value is written between the quotes the attribute does not use
    final String quote = value.getText().startsWith("\"") ? "'" : "\"";
    // Only the text between the attribute's quotes is replaced, and getValue() gives that text
    // unquoted. A tag that is not empty gets a closing tag instead, as in <p:t a='v'></p:t>.
    document.replaceString(range.getStartOffset(), range.getEndOffset(),
                           "<" + prefix + ":" + myTagInfo.getTagName() + " " + myTagInfo.getAttributeName() + "=" + quote + value.getValue() + quote +
                           (myTagInfo.isEmpty() ? "/>" : "></" + prefix + ":" + myTagInfo.getTagName() + ">"));
    // The directive is inserted at offset 0 after the replacement, so the range offsets taken
    // before the replacement are still valid when it is applied.
    if (!declared) document.insertString(0, "<%@ taglib prefix=\"" + prefix + "\" uri=\"" + myTagInfo.getUri() + "\" %>\n");
    // Commits the edits so that the PSI tree reflects the changed document text.
    PsiDocumentManager.getInstance(project).commitDocument(document);
  }
}
