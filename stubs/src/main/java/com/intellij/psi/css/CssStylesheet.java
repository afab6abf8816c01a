// Stand-in for the CSS plug-in: a style sheet (of a file or of a style tag).
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

public interface CssStylesheet extends PsiElement {
}
