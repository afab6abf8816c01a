// Stand-in for the IDE host: class-literal attributes of annotations, read as types.
package com.intellij.jam.reflect;

import com.intellij.jam.JamTypeAttributeElement;
import com.intellij.openapi.util.NullableFactory;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiType;

public class JamTypeAttributeMeta {
  public static class Single extends JamAttributeMeta<Object> {
    private final String myName;

    Single(String name) {
      super(annotation -> annotation == null ? null : annotation.findAttributeValue(name));
      myName = name;
    }

    /** The type named, else the default's. */
    public JamTypeAttributeElement getJam(PsiElementRef<PsiAnnotation> ref, NullableFactory<PsiType> defaultValue) {
      Object value = value(ref, myName);
      return new JamTypeAttributeElement(value instanceof PsiClass c ? new PsiClassType(c.getQualifiedName(), c, PsiType.EMPTY_ARRAY) : defaultValue.create());
    }
  }
}
