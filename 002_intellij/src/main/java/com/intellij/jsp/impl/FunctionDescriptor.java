package com.intellij.jsp.impl;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlTag;

/**
 * An EL function a TLD declares ({@code <function>}): its name and its Java signature.
 */
public class FunctionDescriptor {
  private final XmlTag myTag;

  public FunctionDescriptor(XmlTag tag) {
    myTag = tag;
  }

  public XmlTag getTag() {
    return myTag;
  }

  public String getName() {
    return myTag.getSubTagText("name");
  }

  /** The parameter types of the {@code <function-signature>} ("java.lang.String f(int, java.lang.String)"). */
  public String[] getFunctionParameters() {
    String signature = myTag.getSubTagText("function-signature");
    int open = signature == null ? -1 : signature.indexOf('(');
    if (open < 0 || signature.indexOf(')', open) < 0) return new String[0];
    String parameters = signature.substring(open + 1, signature.indexOf(')', open)).trim();
    return parameters.isEmpty() ? new String[0] : parameters.split("\\s*,\\s*");
  }

  /** The static method of the {@code <function-class>} that the signature names; null when there is none. */
  public PsiMethod getReferencedMethod() {
    String signature = myTag.getSubTagText("function-signature");
    String className = myTag.getSubTagText("function-class");
    int open = signature == null ? -1 : signature.indexOf('(');
    PsiClass psiClass = open < 0 || className == null ? null :
                        JavaPsiFacade.getInstance(myTag.getProject()).findClass(className.trim(), GlobalSearchScope.allScope(myTag.getProject()));
    if (psiClass == null) return null;
    String[] words = signature.substring(0, open).trim().split("\\s+");
    for (PsiMethod method : psiClass.getMethods()) {
      if (method.getName().equals(words[words.length - 1]) && method.getParameterList().getParameters().length == getParameterCount()) return method;
    }
    return null;
  }

  public int getParameterCount() {
    return getFunctionParameters().length;
  }
}
