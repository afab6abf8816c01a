// Stand-in for the IDE host: string attributes of annotations, read through a converter.
package com.intellij.jam.reflect;

import com.intellij.jam.JamConverter;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;

public class JamStringAttributeMeta {
  public static class Single<T> extends JamAttributeMeta<Object> {
    private final String myName;
    private final JamConverter<T> myConverter;

    Single(String name, JamConverter<T> converter) {
      super(annotation -> annotation == null ? null : annotation.findAttributeValue(name));
      myName = name;
      myConverter = converter;
    }

    public JamStringAttributeElement<T> getJam(PsiElementRef<PsiAnnotation> ref) {
      return new JamStringAttributeElement<>(getValue(ref.getPsiElement()), myConverter);
    }
  }
}
