// Stand-in for the IDE host: a source element made in memory, with no text in a file.
package com.intellij.psi.impl.light;

import com.intellij.psi.PsiElement;

public abstract class LightElement implements PsiElement {
}
