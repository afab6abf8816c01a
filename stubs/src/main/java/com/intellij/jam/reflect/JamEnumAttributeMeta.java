// Stand-in for the IDE host: enum attributes of annotations (a constant given by its name).
package com.intellij.jam.reflect;

import com.intellij.jam.JamEnumAttributeElement;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;

public class JamEnumAttributeMeta {
  public static class Single<E extends Enum<E>> extends JamAttributeMeta<Object> {
    private final String myName;
    private final Class<E> myEnumClass;

    Single(String name, Class<E> enumClass) {
      super(annotation -> annotation == null ? null : annotation.findAttributeValue(name));
      myName = name;
      myEnumClass = enumClass;
    }

    /** The constant named (none for a name that no constant has), else the default. */
    public JamEnumAttributeElement<E> getJam(PsiElementRef<PsiAnnotation> ref, E defaultValue) {
      Object value = value(ref, myName);
      if (value == null) return new JamEnumAttributeElement<>(defaultValue);
      try {
        return new JamEnumAttributeElement<>(Enum.valueOf(myEnumClass, value.toString()));
      }
      catch (IllegalArgumentException e) {
        return new JamEnumAttributeElement<>(null);
      }
    }
  }
}
