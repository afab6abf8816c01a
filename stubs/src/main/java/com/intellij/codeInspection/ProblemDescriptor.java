// Stand-in for the IDE host: a problem an inspection found at an element.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

public interface ProblemDescriptor extends CommonProblemDescriptor {
  PsiElement getPsiElement();
}
