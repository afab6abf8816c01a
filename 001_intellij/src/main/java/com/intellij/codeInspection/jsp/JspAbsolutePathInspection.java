/*
 * Flags plain HTML-tag attribute values in JSP pages whose text starts with "/" and resolves as an
 * absolute file reference. The visitor from buildVisitor gathers up to two quick fixes for each
 * such value and registers a single problem over the value text. AddDynamicPrefixFix puts the
 * request context path expression in front of the value. A fix that wraps the value in the JSTL
 * core url tag is offered only when that taglib can be found from the page.
 */
package com.intellij.codeInspection.jsp;

import com.intellij.codeInspection.JspInspectionGroupNames;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.XmlSuppressableInspectionTool;
import com.intellij.codeInspection.jsp.unescapedEl.SafeTagInfo;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.JspPsiUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.source.jsp.JspManager;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceOwner;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.PsiFileReference;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.util.HtmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class JspAbsolutePathInspection extends XmlSuppressableInspectionTool {

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new XmlElementVisitor() {
      @Override
      public void visitXmlAttributeValue(final XmlAttributeValue value) {
        // Both checks must pass. The cheap text check on the leading slash comes first, so most
        // attribute values are dropped before any tag or reference lookup.
        if (value.getValue().startsWith("/") && HtmlUtil.isHtmlTagContainingFile(value)) {
          final XmlTag tag = PsiTreeUtil.getParentOfType(value, XmlTag.class);
          // Only unprefixed tags are checked, so an attribute on a tag such as jsp:include or any
          // taglib tag is skipped. A value with no enclosing tag is skipped too.
          if (tag == null || !tag.getNamespacePrefix().isEmpty()) {
            return;
          }
          final JspFile jspFile = JspPsiUtil.getJspFile(value);
          if (jspFile == null) return;

          // Only the first reference that is a FileReferenceOwner is examined. The return at the
          // end of that branch ends the scan whether or not a problem was found.
          final PsiReference[] references = value.getReferences();
          for (final PsiReference reference : references) {
            if (reference instanceof FileReferenceOwner) {
              final PsiFileReference fileReference = ((FileReferenceOwner)reference).getLastFileReference();
              if (fileReference instanceof FileReference) {
                final FileReference fileRef = (FileReference)fileReference;
                // The leading "/" alone is not enough; the reference set itself must treat the
                // path as absolute.
                if (fileRef.getFileReferenceSet().isAbsolutePathReference()) {
                  // The capacity is 2 because at most two fixes are added, the wrap fix and the
                  // prefix fix.
                  final List<LocalQuickFix> fixes = new ArrayList<LocalQuickFix>(2);
                  final PsiFile file = value.getContainingFile();
                  // The wrap fix is offered only when the value's file is the JSP itself and the
                  // JSTL core taglib resolves from it.
                  if (file instanceof JspFile) {
                    if (JspManager.getInstance(value.getProject()).getTldFileByUri("http://java.sun.com/jsp/jstl/core", jspFile) != null) {
                      fixes.add(new WrapInTagFix(
                              new SafeTagInfo("http://java.sun.com/jsp/jstl/core", "url", "value",
                                              true)));
                    }
                  }
                  // The prefix fix is always offered, even for non-JSP containing files where the
                  // wrap fix is left out.
                  fixes.add(new AddDynamicPrefixFix());
                  // The range covers the value text without its quotes, so the highlight and the
                  // fix target only the path.
                  final TextRange range = ElementManipulators.getValueTextRange(value);
                  holder.registerProblem(value, range, "Absolute paths not recommended in JSPs",
                                         fixes.toArray(new LocalQuickFix[fixes.size()]));
                }
              }
              return;
            }
          }
        }
      }
    };
  }

  @Override
  @Nls
  @NotNull
  public String getGroupDisplayName() {
    return JspInspectionGroupNames.JSP_INSPECTIONS;
  }

  @Override
  @Nls
  @NotNull
  public String getDisplayName() {
    return "Absolute paths";
  }

  @Override
  @NotNull
  public String getShortName() {
    return "JspAbsolutePathInspection";
  }

  @Override
  public boolean isEnabledByDefault() {
    return true;
  }

  /**
   * Quick fix that makes an absolute path relative to the web application's context root by
   * prefixing an EL expression.
   */
  private static class AddDynamicPrefixFix implements LocalQuickFix {

    @NotNull
    public String getName() {
      return "Add dynamic prefix";
    }

    @NotNull
    public String getFamilyName() {
      return JspInspectionGroupNames.JSP_INSPECTIONS;
    }

    public void applyFix(@NotNull final Project project, @NotNull final ProblemDescriptor descriptor) {
      final XmlAttributeValue value = (XmlAttributeValue)descriptor.getPsiElement();
      final JspFile jsp = JspPsiUtil.getJspFile(value);
      final Document document = PsiDocumentManager.getInstance(project).getDocument(jsp);
      // If the user declines to make a read-only file writable, nothing changes.
      if (!ReadonlyStatusHandler.ensureDocumentWritable(project, document)) return;
      final TextRange range = value.getValueTextRange();
      // The insert goes at the start of the value text, after the opening quote. For example
      // "/img/a.png" becomes "${pageContext.request.contextPath}/img/a.png".
      document.insertString(range.getStartOffset(), "${pageContext.request.contextPath}");
      // Committing syncs the PSI with the edited document, so later inspections see the new value.
      PsiDocumentManager.getInstance(project).commitDocument(document);
    }
  }
}
