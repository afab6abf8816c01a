// Stand-in for the IDE host: a Java class read from its compiled class (by reflection, not from its source).
package com.intellij.psi.impl.compiled;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiType;

import java.lang.reflect.Constructor;
import java.util.Arrays;

public final class ClsClassImpl implements PsiClass {
  private final Class<?> myClass;

  public ClsClassImpl(Class<?> aClass) {
    myClass = aClass;
  }

  @Override
  public String getQualifiedName() {
    return myClass.getCanonicalName();
  }

  @Override
  public String getName() {
    return myClass.getSimpleName();
  }

  @Override
  public boolean isEnum() {
    return myClass.isEnum();
  }

  @Override
  public PsiClass getSuperClass() {
    return myClass.getSuperclass() == null ? null : new ClsClassImpl(myClass.getSuperclass());
  }

  @Override
  public PsiClass[] getInterfaces() {
    return Arrays.stream(myClass.getInterfaces()).map(ClsClassImpl::new).toArray(PsiClass[]::new);
  }

  @Override
  public PsiMethod[] getConstructors() {
    return Arrays.stream(myClass.getConstructors()).map(ClsClassImpl::constructor).toArray(PsiMethod[]::new);
  }

  private static PsiMethod constructor(Constructor<?> constructor) {
    PsiParameter[] parameters = Arrays.stream(constructor.getGenericParameterTypes()).map(type -> (PsiParameter)() ->
      JavaPsiFacade.getInstance(null).getElementFactory().createTypeFromText(type.getTypeName().replace('$', '.'), null)).toArray(PsiParameter[]::new);
    PsiParameterList list = () -> parameters;
    return new PsiMethod() {
      @Override
      public PsiParameterList getParameterList() {
        return list;
      }

      @Override
      public String getName() {
        return constructor.getDeclaringClass().getSimpleName();
      }
    };
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ClsClassImpl && ((ClsClassImpl)o).myClass == myClass;
  }

  @Override
  public int hashCode() {
    return myClass.hashCode();
  }
}
