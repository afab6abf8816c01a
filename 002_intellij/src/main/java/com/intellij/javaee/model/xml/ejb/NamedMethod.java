package com.intellij.javaee.model.xml.ejb;

import com.intellij.javaee.model.NamedMethodResolveConverter;
import com.intellij.javaee.model.xml.JavaeeDomModelElement;
import com.intellij.psi.PsiMethod;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.GenericDomValue;

/**
 * A method named in ejb-jar.xml ({@code <method>}, {@code <create-method>}, {@code <timeout-method>}, {@code <bean-method>}):
 * its name and, optionally, its parameter types.
 */
public interface NamedMethod extends JavaeeDomModelElement {
  /** The method of that name in the classes the element names it in. */
  @Convert(NamedMethodResolveConverter.class)
  GenericDomValue<PsiMethod> getMethodName();

  MethodParams getMethodParams();
}
