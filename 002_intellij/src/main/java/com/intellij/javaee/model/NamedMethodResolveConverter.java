/*
 * Resolves a method name inside a NamedMethod element of ejb-jar.xml to a PsiMethod. Subclasses
 * supply the candidate classes through getPsiClasses and the parameter list through
 * getMethodParams. getVariants gathers the candidate methods for completion, fromString picks one
 * of them, and toString writes back only the name.
 */
package com.intellij.javaee.model;

import com.intellij.javaee.model.xml.ejb.MethodParams;
import com.intellij.javaee.model.xml.ejb.NamedMethod;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.util.MethodSignature;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.ResolvingConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Resolves the method name of a named method in ejb-jar.xml to a method of the classes the element names it in; when
 * the element gives parameter types, only the method with those parameters matches.
 */
public abstract class NamedMethodResolveConverter extends ResolvingConverter<PsiMethod> {
  protected abstract Collection<PsiClass> getPsiClasses(NamedMethod parent, ConvertContext context);

  protected abstract MethodParams getMethodParams(NamedMethod parent);

  @Override
  public PsiMethod fromString(String name, ConvertContext context) {
    NamedMethod parent = context.getInvocationElement().getParentOfType(NamedMethod.class, false);
    // A null name, or no enclosing NamedMethod, resolves to null instead of searching.
    if (name == null || parent == null) return null;
    MethodParams params = getMethodParams(parent);
    MethodSignature signature = null;
    // An absent or empty parameter list leaves signature null, so any overload with the name
    // matches and the first in getVariants' order wins. For example, create() and create(String)
    // both match "create".
    if (params != null && !params.getMethodParams().isEmpty()) {
      List<String> types = new ArrayList<>();
      for (GenericDomValue<String> param : params.getMethodParams()) types.add(param.getValue());
      signature = new MethodSignature(name, types.toArray(new String[0]));
    }
    // Candidates come from getVariants, so resolution sees the same classes and order as
    // completion.
    for (PsiMethod method : getVariants(context)) {
      if (name.equals(method.getName()) && (signature == null || signature.equals(method.getSignature(PsiSubstitutor.EMPTY)))) return method;
    }
    return null;
  }

  @Override
  public String toString(PsiMethod method, ConvertContext context) {
    // Only the name is written, and the parameter types stay in their own elements.
    return method == null ? null : method.getName();
  }

  @Override
  public Collection<PsiMethod> getVariants(ConvertContext context) {
    List<PsiMethod> result = new ArrayList<>();
    NamedMethod parent = context.getInvocationElement().getParentOfType(NamedMethod.class, false);
    // With no enclosing NamedMethod there are no candidate classes, so the result is an empty
    // list.
    if (parent == null) return result;
    for (PsiClass psiClass : getPsiClasses(parent, context)) {
      // Null entries from getPsiClasses are skipped. Methods of several classes are concatenated
      // without removing duplicates.
      if (psiClass != null) result.addAll(List.of(psiClass.getMethods()));
    }
    return result;
  }
}
