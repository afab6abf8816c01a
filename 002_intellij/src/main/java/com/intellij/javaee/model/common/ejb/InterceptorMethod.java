package com.intellij.javaee.model.common.ejb;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.util.Processor;

/**
 * An interceptor method of a bean or interceptor class: a method the type's annotation marks. Deleting it takes the
 * annotation away.
 */
public final class InterceptorMethod {
  private final InterceptorMethodType myType;
  private final PsiMethod myMethod;
  private final PsiAnnotation myAnnotation;

  private InterceptorMethod(InterceptorMethodType type, PsiMethod method, PsiAnnotation annotation) {
    myType = type;
    myMethod = method;
    myAnnotation = annotation;
  }

  /** Hands each interceptor method of the class to the processor, until it returns false. */
  static boolean processAnnotated(PsiClass psiClass, Processor<InterceptorMethod> processor) {
    if (psiClass == null) return true;
    for (PsiMethod method : psiClass.getMethods()) {
      for (InterceptorMethodType type : InterceptorMethodType.values()) {
        PsiAnnotation annotation = method.findAnnotation(type.getAnnotation());
        if (annotation != null && !processor.process(new InterceptorMethod(type, method, annotation))) return false;
      }
    }
    return true;
  }

  public InterceptorMethodType getType() {
    return myType;
  }

  public PsiMethod getMethod() {
    return myMethod;
  }

  /** What declares the method an interceptor method (here the method's annotation, so this). */
  public InterceptorMethod getDefiningElement() {
    return this;
  }

  public PsiFile getContainingFile() {
    return myMethod.getContainingFile();
  }

  public void delete() {
    myAnnotation.delete();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof InterceptorMethod && ((InterceptorMethod)o).myType == myType && ((InterceptorMethod)o).myMethod.equals(myMethod);
  }

  @Override
  public int hashCode() {
    return myMethod.hashCode() * 31 + myType.hashCode();
  }

  @Override
  public String toString() {
    return "@" + myType.getTypeName() + " of " + myMethod.getName() + "()";
  }
}
