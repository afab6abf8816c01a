// Stand-in for the IDE host: an annotation class whose attributes are read from members.
package com.intellij.jam.reflect;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiModifierListOwner;

public class JamAnnotationMeta {
  private final String myAnnoName;

  public JamAnnotationMeta(String annoName) {
    myAnnoName = annoName;
  }

  /**
   * This stub ignores the attribute and just returns this meta, whereas the real JamAnnotationMeta
   * records the attribute among its own.
   */
  public JamAnnotationMeta addAttribute(JamAttributeMeta<?> attributeMeta) {
    return this;
  }

  public String getAnnoName() {
    return myAnnoName;
  }

  public PsiAnnotation getAnnotation(PsiModifierListOwner owner) {
    return owner == null ? null : owner.findAnnotation(myAnnoName);
  }

  public PsiElementRef<PsiAnnotation> getAnnotationRef(PsiModifierListOwner owner) {
    return new PsiElementRef<>(getAnnotation(owner));
  }

  public <T> T getAttribute(PsiModifierListOwner owner, JamAttributeMeta<T> attributeMeta) {
    return attributeMeta.getValue(owner.findAnnotation(myAnnoName));
  }
}
