// Stand-in for the IDE host: parameter info being opened: the items it will show and its hint.
package com.intellij.lang.parameterInfo;

import com.intellij.psi.PsiElement;

public interface CreateParameterInfoContext extends ParameterInfoContext {
  void setItemsToShow(Object[] items);

  void showHint(PsiElement element, int offset, ParameterInfoHandler handler);
}
