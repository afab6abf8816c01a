// Stand-in for the IDE host: makes the platform's quick fixes; here the one that takes an exception out of a method's
// throws list.
package com.intellij.codeInsight.intention;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiMethod;

public class QuickFixFactory {
  private static final QuickFixFactory ourInstance = new QuickFixFactory();

  public static QuickFixFactory getInstance() {
    return ourInstance;
  }

  public LocalQuickFix createMethodThrowsFix(PsiMethod method, PsiClassType exceptionType, boolean shouldThrow, boolean showContainingClass) {
    return new LocalQuickFix() {
      public String getName() {
        return (shouldThrow ? "Add '" : "Remove '") + exceptionType.getCanonicalText() + "' " + (shouldThrow ? "to" : "from") + " '" + method.getName() + "' throws list";
      }

      public String getFamilyName() {
        return "Fix throws list";
      }

      // When shouldThrow is true this stub's fix changes nothing, unlike the IntelliJ Platform
      // fix, which adds the exception to the method's throws list.
      public void applyFix(Project project, ProblemDescriptor descriptor) {
        for (PsiJavaCodeReferenceElement reference : method.getThrowsList().getReferenceElements()) {
          if (!shouldThrow && exceptionType.getCanonicalText().equals(reference.getQualifiedName())) reference.delete();
        }
      }
    };
  }
}
