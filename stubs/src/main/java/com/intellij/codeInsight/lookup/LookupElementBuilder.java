// Stand-in for the IDE host: a completion item offering a named element under its name.
package com.intellij.codeInsight.lookup;

import com.intellij.psi.PsiNamedElement;

import javax.swing.Icon;

public final class LookupElementBuilder extends LookupElement {
  private final PsiNamedElement myElement;
  private String myTypeText;

  private LookupElementBuilder(PsiNamedElement element) {
    myElement = element;
  }

  public static LookupElementBuilder create(PsiNamedElement element) {
    return new LookupElementBuilder(element);
  }

  @Override
  public Object getObject() {
    return myElement;
  }

  public String getLookupString() {
    return myElement.getName();
  }

  public String getTypeText() {
    return myTypeText;
  }

  /**
   * This stub drops the icon and has withTypeText change this builder itself, while the IDE's
   * with-methods return a new builder.
   */
  public LookupElementBuilder withIcon(Icon icon) {
    return this;
  }

  public LookupElementBuilder withTypeText(String typeText) {
    myTypeText = typeText;
    return this;
  }

  public LookupElementBuilder withCaseSensitivity(boolean caseSensitive) {
    return this;
  }
}
