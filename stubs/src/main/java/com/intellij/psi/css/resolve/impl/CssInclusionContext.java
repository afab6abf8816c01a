// Stand-in for the CSS plug-in: for a file, the files whose style sheets apply to it too, and its own style sheet
// (extension point com.intellij.css.inclusionContext).
package com.intellij.psi.css.resolve.impl;

import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssStylesheet;

public abstract class CssInclusionContext {
  public abstract PsiFile[] getContextFiles(PsiFile current);

  public abstract CssStylesheet getStylesheet(PsiFile file);
}
