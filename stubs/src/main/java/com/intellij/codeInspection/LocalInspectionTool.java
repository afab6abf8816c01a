// Stand-in for the IDE host: an inspection run over each file; its visitor reports problems to the holder.
package com.intellij.codeInspection;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.psi.PsiElementVisitor;

public abstract class LocalInspectionTool {
  public abstract String getDisplayName();

  public abstract String getShortName();

  public HighlightDisplayLevel getDefaultLevel() {
    return HighlightDisplayLevel.WARNING;
  }

  public abstract PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly);
}
