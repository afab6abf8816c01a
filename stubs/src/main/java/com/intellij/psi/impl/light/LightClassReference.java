// Stand-in for the IDE host: a reference to a class by name that stands in no source file.
package com.intellij.psi.impl.light;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiSubstitutor;

public class LightClassReference implements PsiJavaCodeReferenceElement {
  private final PsiManager myManager;
  private final String myQualifiedName;
  private final PsiElement myContext;

  public LightClassReference(PsiManager manager, String referenceName, String qualifiedName, PsiSubstitutor substitutor, PsiElement context) {
    myManager = manager;
    myQualifiedName = qualifiedName;
    myContext = context;
  }

  @Override
  public String getQualifiedName() {
    return myQualifiedName;
  }

  @Override
  public PsiManager getManager() {
    return myManager;
  }

  @Override
  public PsiElement getContext() {
    return myContext;
  }
}
