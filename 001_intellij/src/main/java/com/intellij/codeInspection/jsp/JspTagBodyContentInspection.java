/*
 * Checks the body of custom JSP tags against their declared content type. For the empty type it
 * reports a tag that has a body with real content. For the scriptless type it reports each
 * scriptlet that is a direct child of the tag. Tags whose descriptor is not a
 * CustomTagDescriptorBase are never checked.
 */
package com.intellij.codeInspection.jsp;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.XmlSuppressableInspectionTool;
import com.intellij.jsp.impl.CustomTagDescriptorBase;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.source.jsp.jspXml.JspScriptlet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.psi.xml.XmlText;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.util.CheckTagEmptyBodyInspection;

import org.jetbrains.annotations.NotNull;

public class JspTagBodyContentInspection extends XmlSuppressableInspectionTool {

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new XmlElementVisitor() {
      @Override
      public void visitXmlTag(final XmlTag tag) {
        final XmlElementDescriptor descriptor = tag.getDescriptor();
        if (descriptor instanceof CustomTagDescriptorBase) {
          switch (descriptor.getContentType()) {

            case XmlElementDescriptor.CONTENT_TYPE_EMPTY:
              // A self-closing tag has no body and passes. Otherwise the first child that is
              // non-blank text or a tag outside the JSP namespace triggers one report for the tag.
              // For example, a body holding only spaces and a jsp:attribute tag is not reported.
              if (!tag.isEmpty() && ContainerUtil.find(tag.getValue().getChildren(), new Condition<XmlTagChild>() {
                public boolean value(final XmlTagChild child) {
                  // ignore whitespace text
                  if (child instanceof XmlText && !StringUtil.isEmptyOrSpaces(((XmlText)child).getValue())) return true;
                  // tags from the JSP namespace may appear in any tag
                  if (child instanceof XmlTag && !"http://java.sun.com/JSP/Page".equals(((XmlTag)child).getNamespace())) return true;
                  return false;
                }
              }) != null) {
                holder.registerProblem(tag, "No content allowed inside tags with 'empty' content type", new CheckTagEmptyBodyInspection.Fix());
              }
              break;

            // scriptless content type
            case 101:
              // Only direct children are found. getChildrenOfType returns null when there are
              // none, so the null check covers a tag with no scriptlets.
              final JspScriptlet[] scriptlets = PsiTreeUtil.getChildrenOfType(tag, JspScriptlet.class);
              if (scriptlets != null) {
                for (final JspScriptlet scriptlet : scriptlets) {
                  // Each scriptlet gets its own problem, but applying the fix to any one of them
                  // removes all its siblings.
                  holder.registerProblem(scriptlet, "Scripting is not allowed inside tags with 'scriptless' content type", new RemoveScriptletsFix());
                }
              }
              break;
          }
        }
      }
    };
  }

  /**
   * Quick fix that deletes every scriptlet child of the flagged scriptlet's parent tag.
   */
  private static class RemoveScriptletsFix implements LocalQuickFix {
    @NotNull
    public String getName() {
      return "Remove scriptlet(s)";
    }

    @NotNull
    public String getFamilyName() {
      return getName();
    }

    public void applyFix(@NotNull final Project project, @NotNull final ProblemDescriptor descriptor) {
      final PsiElement element = descriptor.getPsiElement();
      // Running inside a write command gives the PSI deletions write access and makes them one
      // undoable step for the containing file.
      new WriteCommandAction.Simple(project, element.getContainingFile()) {
        protected void run() throws Throwable {
          final JspScriptlet[] scriptlets = PsiTreeUtil.getChildrenOfType(element.getParent(), JspScriptlet.class);
          // The flagged element is itself a scriptlet child of this parent, so the array is not
          // expected to be null.
          assert scriptlets != null;
          for (JspScriptlet scriptlet : scriptlets) {
            scriptlet.delete();
          }
        }
      }.execute();
    }
  }
}
