// Stand-in for the IDE host: an inspection run over each file; its visitor reports problems to the holder.
package com.intellij.codeInspection;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.psi.PsiElementVisitor;

public abstract class LocalInspectionTool {
  /** The host takes it from the registration; here the short name stands for it. */
  public String getDisplayName() {
    return getShortName();
  }

  /** The class's name without "Inspection", as the host makes it when the registration names none. */
  public String getShortName() {
    return getClass().getSimpleName().replaceFirst("Inspection$", "");
  }

  /** The host takes it from the registration when the inspection does not name it. */
  public String getGroupDisplayName() {
    return "";
  }

  public boolean isEnabledByDefault() {
    return false;
  }

  public HighlightDisplayLevel getDefaultLevel() {
    return HighlightDisplayLevel.WARNING;
  }

  public abstract PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly);
}
