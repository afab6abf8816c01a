// Stand-in for the IDE host: the kind of JAM element a member (class, field or method) makes, with the annotations
// it reads; the element is made by its class's constructor that takes the member.
package com.intellij.jam.reflect;

import com.intellij.jam.JamService;
import com.intellij.patterns.ElementPattern;
import com.intellij.pom.PomTarget;
import com.intellij.psi.PsiElement;
import com.intellij.semantic.SemRegistrar;
import com.intellij.util.Consumer;
import com.intellij.util.PairConsumer;

import java.lang.reflect.Constructor;

public class JamMemberMeta<Psi extends PsiElement, Jam> {
  private final Class<Jam> myJamClass;

  public JamMemberMeta(JamMemberMeta<? super Psi, ? super Jam> parent, Class<Jam> jamClass) {
    myJamClass = jamClass;
  }

  public JamMemberMeta<Psi, Jam> addAnnotation(JamAnnotationMeta meta) {
    return this;
  }

  public JamMemberMeta<Psi, Jam> addRootAnnotation(JamAnnotationMeta meta) {
    return this;
  }

  public JamMemberMeta<Psi, Jam> addPomTargetProducer(PairConsumer<Jam, Consumer<PomTarget>> producer) {
    return this;
  }

  public void register(SemRegistrar registrar, ElementPattern<?> pattern) {
    registrar.register(this, pattern);
  }

  public Jam getJamElement(Psi element) {
    return JamService.getJamService(element.getProject()).getJamElement(element, this);
  }

  public Jam createJamElement(PsiElement element) {
    try {
      for (Constructor<?> constructor : myJamClass.getConstructors()) {
        if (constructor.getParameterCount() == 1 && constructor.getParameterTypes()[0].isInstance(element)) return myJamClass.cast(constructor.newInstance(element));
      }
      throw new IllegalStateException("no constructor of " + myJamClass + " takes " + element);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
