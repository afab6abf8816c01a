// Stand-in for the IDE host: a method made in memory (not from source text), from its name, modifiers, annotations,
// return type and parameters.
package com.intellij.psi.impl.light;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.MethodSignature;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a method in memory through chained calls; a parameter keeps only its type, since
 * addParameter drops the name it is given, unlike the IntelliJ class, whose parameters keep their
 * names.
 */
public class LightMethodBuilder implements PsiMethod {
  private final PsiManager myManager;
  private final String myName;
  private final List<String> myModifiers = new ArrayList<>();
  private final List<PsiAnnotation> myAnnotations = new ArrayList<>();
  private final List<PsiParameter> myParameters = new ArrayList<>();
  private PsiType myReturnType;
  private PsiClass myContainingClass;

  public LightMethodBuilder(PsiManager manager, String name) {
    myManager = manager;
    myName = name;
  }

  public LightMethodBuilder addModifier(String modifier) {
    myModifiers.add(modifier);
    return this;
  }

  public LightMethodBuilder addAnnotation(String qualifiedName) {
    myAnnotations.add(new PsiAnnotation() {
      public String getQualifiedName() {
        return qualifiedName;
      }

      public Object findAttributeValue(String attributeName) {
        return null;
      }
    });
    return this;
  }

  public LightMethodBuilder setMethodReturnType(PsiType type) {
    myReturnType = type;
    return this;
  }

  public LightMethodBuilder addParameter(String name, PsiType type) {
    myParameters.add(() -> type);
    return this;
  }

  public LightMethodBuilder setContainingClass(PsiClass containingClass) {
    myContainingClass = containingClass;
    return this;
  }

  public String getName() {
    return myName;
  }

  public PsiClass getContainingClass() {
    return myContainingClass;
  }

  public PsiManager getManager() {
    return myManager;
  }

  /**
   * The substitutor is ignored here, whereas the IntelliJ method applies it to the parameter
   * types.
   */
  public MethodSignature getSignature(PsiSubstitutor substitutor) {
    return new MethodSignature(myName, myParameters.stream().map(p -> p.getType().getCanonicalText()).toArray(String[]::new));
  }

  public boolean hasModifierProperty(String name) {
    return myModifiers.contains(name);
  }

  public PsiParameterList getParameterList() {
    return () -> myParameters.toArray(new PsiParameter[0]);
  }

  public PsiType getReturnType() {
    return myReturnType;
  }

  public PsiAnnotation[] getAnnotations() {
    return myAnnotations.toArray(new PsiAnnotation[0]);
  }
}
