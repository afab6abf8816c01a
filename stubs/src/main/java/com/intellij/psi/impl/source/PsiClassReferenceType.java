// Stand-in for the IDE host: the class type a class reference names (the class found by its name, when the model has it).
package com.intellij.psi.impl.source;

import com.intellij.pom.java.LanguageLevel;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiType;

public class PsiClassReferenceType extends PsiClassType {
  public PsiClassReferenceType(PsiJavaCodeReferenceElement reference, LanguageLevel languageLevel) {
    super(reference.getQualifiedName(), JavaPsiFacade.getInstance(reference.getManager().getProject()).findClass(reference.getQualifiedName(), null),
          PsiType.EMPTY_ARRAY);
  }
}
