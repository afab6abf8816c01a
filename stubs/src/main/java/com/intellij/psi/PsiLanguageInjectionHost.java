// Stand-in for the IDE host: an element that holds text of another language.
package com.intellij.psi;

public interface PsiLanguageInjectionHost extends PsiElement {
}
