package com.intellij.javaee;

import com.intellij.javaee.model.xml.ejb.EnterpriseBeans;
import com.intellij.openapi.module.Module;

import java.util.Collection;

/**
 * What a new enterprise bean is made of (its name, class, package and folder), and how the bean of its kind is made:
 * written into ejb-jar.xml, or, without one, as its classes alone.
 */
public abstract class EjbDataHolder extends NewAbstractDataHolder {
  protected EjbDataHolder(Module module, Collection<?> existingBeans, String name) {
    super(module, existingBeans, name);
  }

  /** Writes the bean into the descriptor's enterprise beans. */
  public abstract void createEjb(EnterpriseBeans beans);

  /** Makes the bean's classes in the module. */
  public abstract void createEjbClasses(Module module);
}
