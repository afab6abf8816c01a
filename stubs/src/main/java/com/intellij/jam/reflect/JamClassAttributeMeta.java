// Stand-in for the IDE host: class-literal attributes of annotations.
package com.intellij.jam.reflect;

import com.intellij.jam.JamClassAttributeElement;
import com.intellij.openapi.util.NullableFactory;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;

public class JamClassAttributeMeta {
  public static class Single extends JamAttributeMeta<Object> {
    private final String myName;

    Single(String name) {
      super(annotation -> annotation == null ? null : annotation.findAttributeValue(name));
      myName = name;
    }

    /** The class named, else the default's. */
    public JamClassAttributeElement getJam(PsiElementRef<PsiAnnotation> ref, NullableFactory<PsiClass> defaultValue) {
      return new JamClassAttributeElement(value(ref, myName) instanceof PsiClass psiClass ? psiClass : defaultValue.create());
    }
  }
}
