// Stand-in for the IDE host: what a document or tag declares (a schema, a tag library), made for the element it reads.
package com.intellij.psi.meta;

import com.intellij.psi.PsiElement;

public interface PsiMetaData {
  void init(PsiElement element);
}
