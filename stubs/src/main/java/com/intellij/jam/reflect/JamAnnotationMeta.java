// Stand-in for the IDE host: an annotation class whose attributes are read from members.
package com.intellij.jam.reflect;

import com.intellij.psi.PsiModifierListOwner;

public class JamAnnotationMeta {
  private final String myAnnoName;

  public JamAnnotationMeta(String annoName) {
    myAnnoName = annoName;
  }

  public <T> T getAttribute(PsiModifierListOwner owner, JamAttributeMeta<T> attributeMeta) {
    return attributeMeta.getValue(owner.findAnnotation(myAnnoName));
  }
}
