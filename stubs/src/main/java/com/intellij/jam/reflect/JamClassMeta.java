// Stand-in for the IDE host: describes the annotation-model element of a class; the element is made through the
// element class's constructor taking the class.
package com.intellij.jam.reflect;

import com.intellij.psi.PsiClass;

public class JamClassMeta<T> {
  private final Class<T> myJamClass;

  public JamClassMeta(Class<T> jamClass) {
    myJamClass = jamClass;
  }

  public T getJamElement(PsiClass psiClass) {
    try {
      return myJamClass.getConstructor(PsiClass.class).newInstance(psiClass);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
