package com.intellij.javaee.model.xml.ejb;

import com.intellij.javaee.model.xml.JavaeeDomModelElement;

/**
 * An {@code <init-method>} of a session bean: the home's create method and the bean class's method it runs.
 */
public interface InitMethod extends JavaeeDomModelElement {
  NamedMethod getCreateMethod();

  NamedMethod getBeanMethod();
}
