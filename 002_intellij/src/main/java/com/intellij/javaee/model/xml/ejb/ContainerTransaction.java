package com.intellij.javaee.model.xml.ejb;

import com.intellij.javaee.model.enums.TransAttribute;
import com.intellij.javaee.model.xml.JavaeeDomModelElement;
import com.intellij.util.xml.GenericDomValue;

import java.util.List;

/**
 * A {@code <container-transaction>} of the assembly descriptor: the transaction attribute of the methods it names.
 */
public interface ContainerTransaction extends JavaeeDomModelElement {
  List<BeanMethod> getMethods();

  GenericDomValue<TransAttribute> getTransAttribute();

  /** A {@code <method>} of the bean the ejb-name names ("*" names all its methods). */
  interface BeanMethod extends JavaeeDomModelElement {
    GenericDomValue<String> getEjbName();

    GenericDomValue<String> getMethodName();
  }
}
