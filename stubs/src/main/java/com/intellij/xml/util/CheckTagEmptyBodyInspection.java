// Stand-in for the IDE host: the inspection of tags with an empty body; only its fix is here: it drops the body of the
// tag a problem was reported on and makes it a tag without body.
package com.intellij.xml.util;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlTag;

public class CheckTagEmptyBodyInspection {
  public static class Fix implements LocalQuickFix {
    @Override
    public String getName() {
      return "Collapse empty tag";
    }

    @Override
    public String getFamilyName() {
      return getName();
    }

    @Override
    public void applyFix(Project project, ProblemDescriptor descriptor) {
      XmlTag tag = (XmlTag)descriptor.getPsiElement();
      tag.getValue().setText("");
      tag.collapseIfEmpty();
    }
  }
}
